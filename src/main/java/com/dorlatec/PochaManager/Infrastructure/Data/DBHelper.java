/*
 * Creates and migrates the app's SQLite database through Android's SQLiteOpenHelper, which calls
 * onCreate on first open and onUpgrade or onDowngrade when the stored schema version differs from
 * DATABASE_VERSION. Each nested Tb class describes one table: its name, column names, column
 * positions, the column array the DAOs pass to queries, and its CREATE and DROP statements. The
 * DAOs read cursor values by those IDX positions after querying with getAllColumns, so each IDX
 * constant must equal its column's place in allColumns. Going from version 1 to 2 creates and
 * fills jugadorpartida, and going back drops it.
 */
package com.dorlatec.PochaManager.Infrastructure.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper 
{
	//CONSTANTES
    private static final int DATABASE_VERSION = 2;
    /**
     * Changing the file name makes the helper open a new, empty database instead of the existing
     * one.
     */
    private static final String DATABASE_NAME = "pochamanager.db";
    
    //METODOS DE LA CLASE
    public DBHelper(Context contexto, SQLiteDatabase.CursorFactory factory)
	{
		// Raising DATABASE_VERSION makes the framework call onUpgrade with the old and new numbers
		// on the next open, and lowering it calls onDowngrade.
		super(contexto, DATABASE_NAME, factory, DATABASE_VERSION);
	}
    
    /**
     * Runs only when the database file is first created and builds every table at the current
     * schema, so a schema change here never reaches existing installs unless onUpgrade gets a
     * matching step.
     */
    @Override
    public void onCreate(SQLiteDatabase db) 
	{
    	//CREACION DE LA BASE DE DATOS
		db.execSQL(TbPartida.getSqlCreate());
		db.execSQL(TbJugador.getSqlCreate());
		db.execSQL(TbJugadorPartida.getSqlCreate());
		db.execSQL(TbRonda.getSqlCreate());
		db.execSQL(TbPuntuacion.getSqlCreate());
	}

    /**
     * Handles only the 1 to 2 step; any other version pair leaves the schema as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) 
	{
    	//ACTUALIZACION DE LA BASE DE DATOS
    	if(versionAnterior == 1 && versionNueva == 2)
    	{
    		//SE CREA LA NUEVA TABLA CON EL ORDEN DE LOS JUGADORES EN LA PARTIDA
    		db.execSQL(TbJugadorPartida.getSqlCreate());
    		
    		//SE COGEN LOS DATOS DE LA PUNTUACION PARA EFECTUAR LA INTRODUCCION EN LA TABLA ANTERIOR
    		String sql = "SELECT DISTINCT pu._idPartida, pu._idJugador FROM puntuacion pu ORDER BY pu._idPartida, pu._idJugador";
        	
    		// DISTINCT collapses the per-round score rows to one row per player per game, matching
    		// the (partida, jugador) primary key of the new table, and ordering by game groups
    		// each game's rows together.
    		Cursor cursor = db.rawQuery(sql, null);
    		
    		// On an empty score table moveToFirst fails and isAfterLast is already true, so
    		// nothing is inserted.
    		cursor.moveToFirst();
    		
    		// Both start at -1 so the first row always counts as a new game.
    		int cont = -1;
    		int idPartida = -1;
    		
    		while (!cursor.isAfterLast()) 
    		{
    			ContentValues cv = new ContentValues();
    			
    			// A new game id resets the counter, so players are numbered 1, 2, 3 by ascending
    			// player id within each game. Example: rows (7,2), (7,5), (9,1) give orders 1 and
    			// 2 for game 7 and 1 for game 9.
    			if(cursor.getInt(0) != idPartida)
    			{
    				cont = 1;
    				idPartida = cursor.getInt(0);
    			}
    			
    			cv.put(TbJugadorPartida.COL_ID_PARTIDA, idPartida);
    			cv.put(TbJugadorPartida.COL_ID_JUGADOR, cursor.getInt(1));
    			cv.put(TbJugadorPartida.COL_ORDEN, cont);
    			
    			db.insert(TbJugadorPartida.NOMBRE, null, cv);

    			cursor.moveToNext();
    			
    			// Incremented after the insert so the next player of the same game gets the
    			// following position.
    			cont++;
    		}
    		
    		cursor.close();
    	}
	}
    
    /**
     * Overriding this replaces the framework default, which throws on any downgrade; only 2 to 1
     * drops the turn-order table, and other pairs do nothing.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int versionAnterior, int versionNueva)
    {
    	if(versionAnterior == 2 && versionNueva == 1)
    	{
    		db.execSQL(TbJugadorPartida.getSqlDropIfExists());
    	}
    }
    
    /**
     * One row per game, with start and end timestamps stored as text, the current round, and the
     * two flags stored as 0 or 1.
     */
    public static class TbPartida
    {
    	//NOMBRE
    	public static final String NOMBRE = "partida";
    	
    	//COLUMNAS
    	public static final String COL_ID = "_id";
    	public static final String COL_FECHA_INICIO = "fechainicio"; 
    	public static final String COL_FECHA_FIN = "fechafin";
    	public static final String COL_RONDA_ACTUAL = "rondaactual";
    	public static final String COL_OROS_TRIPLE = "orostriple";
    	public static final String COL_COPAS_DOBLE = "copasdoble";
    	
    	//INDICES
    	public static final int IDX_ID = 0;
    	public static final int IDX_FECHA_INICIO = 1;
    	public static final int IDX_FECHA_FIN = 2;
    	public static final int IDX_RONDA_ACTUAL = 3;
    	public static final int IDX_OROS_TRIPLE = 4;
    	public static final int IDX_COPAS_DOBLE = 5;
    	
    	//OBTENER TODAS LAS COLUMNAS
    	private static final String[] allColumns =
    		{ 
    			COL_ID, COL_FECHA_INICIO, COL_FECHA_FIN, 
    			COL_RONDA_ACTUAL, COL_OROS_TRIPLE, COL_COPAS_DOBLE 
    		};
    	/**
    	 * Returns the shared array itself, so a caller that changes an element changes the columns
    	 * every later query uses.
    	 */
    	public static String[] getAllColumns(){ return allColumns; }
    	
    	//OBTENER SENTENCIAS SQL
    	protected static String getSqlCreate()
    	{
    		// fechafin is the only nullable column, and rondaactual defaults to 1.
    		return  " CREATE TABLE " + NOMBRE + " (" +
    					COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
    					COL_FECHA_INICIO + " TEXT NOT NULL, " +
    					COL_FECHA_FIN + " TEXT, " +
    					COL_RONDA_ACTUAL + " INTEGER NOT NULL DEFAULT 1, " +
    					COL_OROS_TRIPLE + " INTEGER NOT NULL, " +
    					COL_COPAS_DOBLE + " INTEGER NOT NULL" +
    				") ";
    	}
    	protected static String getSqlDropIfExists() { return "DROP TABLE IF EXISTS "+ NOMBRE; }
    }
    
    /**
     * Player name plus a color stored as an integer, which may be null.
     */
    public static class TbJugador
    {
    	//NOMBRE
    	public static final String NOMBRE = "jugador";
    		
    	//COLUMNAS
    	public static final String COL_ID = "_id";
    	public static final String COL_NOMBRE = "nombre"; 
    	public static final String COL_COLOR = "color";
        	
    	//INDICES
    	public static final int IDX_ID = 0;
    	public static final int IDX_NOMBRE = 1;
    	public static final int IDX_COLOR = 2;
        	
    	//OBTENER TODAS LAS COLUMNAS
    	private static final String[] allColumns = 
    		{ 
    			COL_ID, COL_NOMBRE, COL_COLOR
    		};
    	public static String[] getAllColumns(){ return allColumns; }
        	
    	//OBTENER SENTENCIAS SQL
    	protected static String getSqlCreate()
    	{
    		return  " CREATE TABLE " + NOMBRE + " (" +
    					COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
    					COL_NOMBRE + " TEXT NOT NULL, " +
    					COL_COLOR + " INTEGER " +
    				") ";
    	}
    	protected static String getSqlDropIfExists() { return "DROP TABLE IF EXISTS "+ NOMBRE; }
    }
    
    /**
     * One row per round of a game, identified by the pair (game, round number) with no id column
     * of its own.
     */
    public static class TbRonda
    {
    	//NOMBRE
    	public static final String NOMBRE = "ronda";
    		
    	//COLUMNAS
    	public static final String COL_ID_PARTIDA = "_idPartida";
    	public static final String COL_NUM_RONDA = "numronda"; 
    	public static final String COL_TIPO_PALO = "palo";
    	public static final String COL_TIPO_RONDA = "tipo";
    	public static final String COL_BAZAS = "bazas"; 
        	
    	//INDICES
    	public static final int IDX_ID_PARTIDA = 0;
    	public static final int IDX_NUM_RONDA = 1;
    	public static final int IDX_TIPO_PALO = 2;
    	public static final int IDX_TIPO_RONDA = 3;
    	public static final int IDX_BAZAS = 4; 
        	
    	//OBTENER TODAS LAS COLUMNAS
    	private static String[] allColumns = 
    		{ 
    			COL_ID_PARTIDA, COL_NUM_RONDA, COL_TIPO_PALO, 
    			COL_TIPO_RONDA, COL_BAZAS
    		};
    	public static String[] getAllColumns() { return allColumns; }
        	
    	//OBTENER SENTENCIAS SQL
    	protected static String getSqlCreate()
    	{
    		return  "CREATE TABLE " + NOMBRE + " (" +
    					COL_ID_PARTIDA + " INTEGER NOT NULL, " +
    					COL_NUM_RONDA + " INTEGER NOT NULL, " +
    					COL_TIPO_PALO + " INTEGER NOT NULL DEFAULT 0, " +
    					COL_TIPO_RONDA + " INTEGER NOT NULL DEFAULT 0, " +
    					COL_BAZAS + " INTEGER NOT NULL, " +
    					"PRIMARY KEY (" + COL_ID_PARTIDA + ", " + COL_NUM_RONDA + ")" +
    				");";
    	}
    	protected static String getSqlDropIfExists() { return "DROP TABLE IF EXISTS "+ NOMBRE; }
    }
    
    /**
     * One row per player per round per game, holding the bid, what was achieved and the points,
     * each defaulting to 0.
     */
    public static class TbPuntuacion
    {
    	//NOMBRE
    	public static final String NOMBRE = "puntuacion";
    		
    	//COLUMNAS
    	public static final String COL_ID_PARTIDA = "_idPartida";    	
    	public static final String COL_ID_JUGADOR = "_idJugador";
    	public static final String COL_NUM_RONDA = "numronda"; 
    	public static final String COL_APUESTA = "apuesta";
    	public static final String COL_CONSEGUIDO = "conseguido";
    	public static final String COL_PUNTUACION = "puntuacion"; 
        	
    	//INDICES
    	public static final int IDX_ID_PARTIDA = 0;
    	public static final int IDX_ID_JUGADOR = 1;
    	public static final int IDX_NUM_RONDA = 2;
    	public static final int IDX_APUESTA = 3;
    	public static final int IDX_CONSEGUIDO = 4;
    	public static final int IDX_PUNTUACION = 5;
        	
    	//OBTENER TODAS LAS COLUMNAS
    	private static String[] allColumns =
    		{
    			COL_ID_PARTIDA, COL_ID_JUGADOR, COL_NUM_RONDA,
    			COL_APUESTA, COL_CONSEGUIDO, COL_PUNTUACION
    		};
    	public static String[] getAllColumns() { return allColumns; }
    	
    	//OBTENER SENTENCIAS SQL
    	protected static String getSqlCreate()
    	{
    		return "CREATE TABLE " + NOMBRE + " (" +
    					COL_ID_PARTIDA + " INTEGER NOT NULL, " +
    					COL_ID_JUGADOR + " INTEGER NOT NULL, " +
    					COL_NUM_RONDA+ " INTEGER NOT NULL, " +
    					COL_APUESTA + " INTEGER NOT NULL DEFAULT 0, " +
    					COL_CONSEGUIDO+ " INTEGER NOT NULL DEFAULT 0, " +
    					COL_PUNTUACION+ " INTEGER NOT NULL DEFAULT 0, "+
    					"PRIMARY KEY (" + COL_ID_PARTIDA + ", " + COL_ID_JUGADOR + ", " + COL_NUM_RONDA +")" +
    				");";
    	}
    	protected static String getSqlDropIfExists() { return "DROP TABLE IF EXISTS "+ NOMBRE; }
    }
    
    /**
     * Turn position of each player in a game; the (game, player) key allows a player at most once
     * per game.
     */
    public static class TbJugadorPartida
    {
    	//NOMBRE
    	public static final String NOMBRE = "jugadorpartida";
    	
    	//COLUMNAS
    	public static final String COL_ID_PARTIDA = "_idPartida";
    	public static final String COL_ID_JUGADOR = "_idJugador";
    	public static final String COL_ORDEN = "orden";
    	
    	//INDICES
    	public static final int IDX_ID_PARTIDA = 0;
    	public static final int IDX_ID_JUGADOR = 1;
    	public static final int IDX_ORDEN = 2;
    	
    	//OBTENER TODAS LAS COLUMNAS
    	private static final String[] allColumns =
    		{
    			COL_ID_PARTIDA, COL_ID_JUGADOR, COL_ORDEN
    		};
    	public static String[] getAllColumns() { return allColumns; }
    	
    	//OBTENER SENTENCIAS SQL
    	protected static String getSqlCreate()
    	{
    		return "CREATE TABLE " + NOMBRE + " (" +
    					COL_ID_PARTIDA + " INTEGER NOT NULL, " +
    					COL_ID_JUGADOR + " INTEGER NOT NULL, " +
    					COL_ORDEN + " INTEGER NOT NULL DEFAULT 0, " +
    					"PRIMARY KEY (" + COL_ID_PARTIDA + ", " + COL_ID_JUGADOR + ")" +
    				");";
    	}
    	/**
    	 * Used by onDowngrade; IF EXISTS lets the drop run even when the table is absent.
    	 */
    	protected static String getSqlDropIfExists() { return "DROP TABLE IF EXISTS "+ NOMBRE; }
    }
}
