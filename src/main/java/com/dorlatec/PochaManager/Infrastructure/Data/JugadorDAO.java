/*
 * Reads and writes player rows in the jugador table through the database handle set by
 * DAOBase.open, which must be called first. Every query turns rows into Jugador objects through
 * parse, which reads columns by TbJugador positions. Two methods look at puntuacion rows to find
 * which players have scores.
 */
package com.dorlatec.PochaManager.Infrastructure.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dorlatec.PochaManager.Infrastructure.Data.DBHelper.TbJugador;
import com.dorlatec.PochaManager.Infrastructure.Data.DBHelper.TbPuntuacion;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Jugador;

import java.util.ArrayList;
import java.util.List;

public class JugadorDAO extends DAOBase<Jugador>
{
	public JugadorDAO(Context contexto)
	{
		super(contexto, null);
	}
	
	//CRESCION CRUD DE JUGADOR
    public Jugador createJugador(String nombre, int color) 
    {
        ContentValues valores = new ContentValues();
        valores.put(TbJugador.COL_NOMBRE, nombre);
        valores.put(TbJugador.COL_COLOR, color);
        // insert returns -1 when the row cannot be written, and getJugador then finds nothing and
        // returns null.
        long insertId = db.insert(TbJugador.NOMBRE, null, valores);
        return getJugador(insertId);
    }
	
	public boolean deleteJugador(Jugador jugador) 
	{
	    // True only if a row with that id was removed.
	    return db.delete(TbJugador.NOMBRE, TbJugador.COL_ID + " = " + jugador.getId(), null) > 0;
	}
	
	public boolean updateJugador (Jugador jugador)
	{
		ContentValues cv = new ContentValues();
		cv.put(TbJugador.COL_NOMBRE, jugador.getNombre());
		cv.put(TbJugador.COL_COLOR, jugador.getColor());
		return (db.update(TbJugador.NOMBRE, cv, "_id = "+jugador.getId(), null) > 0);		
	}
	
	//OBTENIER JUGADORES
	public Jugador getJugador(long id)
	{
		Cursor cursor = db.query(TbJugador.NOMBRE, TbJugador.getAllColumns(), TbJugador.COL_ID + " = " + id, null, null, null, null);
		
		Jugador jugador = null;
		if(cursor.moveToFirst())
		{
			jugador = parse(cursor);
		}
		cursor.close();

		return jugador;
	}
	
	public List<Jugador> getJugadoresPartida(long idPartida)
	{
		List<Jugador> jugadores = new ArrayList<Jugador>();
		
		// Players are found through their score rows, so a game's players appear only once some
		// puntuacion row exists, and DISTINCT drops the repeat from each round. j.* returns
		// columns in the table's declared order, which matches the positions parse uses.
		String selectQuery = "SELECT DISTINCT j.* FROM " + TbPuntuacion.NOMBRE + 
								" rj INNER JOIN " + TbJugador.NOMBRE + " j ON rj." + TbPuntuacion.COL_ID_JUGADOR + " = j." + TbJugador.COL_ID + " " +
								" where " + TbPuntuacion.COL_ID_PARTIDA + " = ?";
		
		Cursor cursor = db.rawQuery(selectQuery, new String[]{ String.valueOf(idPartida)});

		// With no rows, moveToFirst fails and isAfterLast is already true, so the list comes back
		// empty.
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) 
		{
			Jugador jugador = parse(cursor);
			jugadores.add(jugador);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return jugadores;
	}
	
	public List<Jugador> getAllJugadores()
	{
		List<Jugador> jugadores = new ArrayList<Jugador>();

		Cursor cursor = db.query(TbJugador.NOMBRE, TbJugador.getAllColumns(), null, null, null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) 
		{
			Jugador jugador = parse(cursor);
			jugadores.add(jugador);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return jugadores;
	}
	
	//PARSEO
	@Override
	protected Jugador parse(Cursor cursor)
	{
		Jugador jugador = new Jugador();
		jugador.setId(cursor.getLong(TbJugador.IDX_ID));
		jugador.setNombre(cursor.getString(TbJugador.IDX_NOMBRE));
		jugador.setColor(cursor.getInt(TbJugador.IDX_COLOR));
		
		return jugador;
	}
	
	//¿ES BORRABLE EL JUGADOR?
	public boolean isJugadorBorrable(long idJugador)
	{
		Cursor cursor = db.query(TbPuntuacion.NOMBRE, 
				new String[]{ TbPuntuacion.COL_ID_JUGADOR }, 
				TbPuntuacion.COL_ID_JUGADOR + " = " + idJugador, 
				null, null, null, null);
		
		// Counts the player's score rows; a player with a score in any game is not deletable.
		int puntos = cursor.getCount();

		cursor.close();
		
		return (puntos == 0);
	}
}
