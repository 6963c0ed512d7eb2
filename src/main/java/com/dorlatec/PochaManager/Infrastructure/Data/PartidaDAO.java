/*
 * Creates, reads, updates and deletes game rows in the partida table and counts how many games a
 * player has joined. Dates and flags pass through the DAOBase helpers, so dates are stored as
 * "yyyy-MM-dd HH:mm:ss" text and flags as 0 or 1. parse reverses both when a row is read back.
 */
package com.dorlatec.PochaManager.Infrastructure.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dorlatec.PochaManager.Infrastructure.Data.DBHelper.TbJugadorPartida;
import com.dorlatec.PochaManager.Infrastructure.Data.DBHelper.TbPartida;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Partida;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PartidaDAO extends DAOBase<Partida>
{
	public PartidaDAO(Context contexto)
	{
		super(contexto, null);
	}
	
	//CRUD DE LA PARTIDA
	public Partida createPartida(boolean isOrosTriple, boolean isCopasDoble) 
	{
		ContentValues cv = new ContentValues();
    	// The start time is the device clock at creation; the end date stays null until
    	// updatePartida sets it.
    	cv.put(TbPartida.COL_FECHA_INICIO, dateToString(new Date()));
    	cv.put(TbPartida.COL_RONDA_ACTUAL, 1);
		cv.put(TbPartida.COL_OROS_TRIPLE, booleanToInt(isOrosTriple));
	    cv.put(TbPartida.COL_COPAS_DOBLE, booleanToInt(isCopasDoble));
	    long insertId = db.insert(TbPartida.NOMBRE, null, cv);
	    // Read back so the returned object carries the generated id; null if the insert failed.
	    return getPartida(insertId);
	 }
	 
	 public void deletePartida(Partida partida) 
	 {
	        db.delete(TbPartida.NOMBRE, TbPartida.COL_ID + " = " + partida.getId(), null);
	 }
	 
	 public boolean updatePartida (Partida partida)
	 {
		ContentValues cv = new ContentValues();
	 	cv.put(TbPartida.COL_FECHA_INICIO, dateToString(partida.getFechaInicio()));
	 	// A null end date is written as NULL, clearing any stored end date.
	 	cv.put(TbPartida.COL_FECHA_FIN, dateToString(partida.getFechaFin()));
	 	cv.put(TbPartida.COL_RONDA_ACTUAL, partida.getRondaActual());
		cv.put(TbPartida.COL_OROS_TRIPLE, booleanToInt(partida.isOrosTriple()));
	    cv.put(TbPartida.COL_COPAS_DOBLE, booleanToInt(partida.isCopasDoble()));
	    
	    return (db.update(TbPartida.NOMBRE, cv, "_id = "+partida.getId(), null) > 0);
	 }
	 
	 public Partida getPartida(long id)
	 {
		 Cursor cursor = db.query(TbPartida.NOMBRE, TbPartida.getAllColumns(), TbPartida.COL_ID + " = " + id, null, null, null, null);
			
		 Partida partida = null;
	 	 if(cursor.moveToFirst())
		 {
	 		 partida = parse(cursor);
		 }
	 	 cursor.close();
		return partida;
	 }
	 
	 //OBTENER PARTIDAS
	 
	 public List<Partida> getAllPartidas()
	 {
		 List<Partida> pochas = new ArrayList<Partida>();

		 Cursor cursor = db.query(TbPartida.NOMBRE, TbPartida.getAllColumns(), null, null, null, null, null);

		 cursor.moveToFirst();

		 while (!cursor.isAfterLast()) 
		 {
			 Partida pocha = parse(cursor);
			 pochas.add(pocha);
			 cursor.moveToNext();
		 }
		
		 cursor.close();
		
		 return pochas;
	 }
	 
	//PARSEO
	@Override
	protected Partida parse(Cursor cursor)
	{
		Partida partida;
		try
		{
			partida = new Partida();
			partida.setId(cursor.getLong(TbPartida.IDX_ID));
			
			// isNull guards the parse, and stringToDate also maps an empty string to null.
			partida.setFechaInicio((cursor.isNull(TbPartida.IDX_FECHA_INICIO)) ? null : stringToDate(cursor.getString(TbPartida.IDX_FECHA_INICIO)));
			partida.setFechaFin((cursor.isNull(TbPartida.IDX_FECHA_FIN)) ? null : stringToDate(cursor.getString(TbPartida.IDX_FECHA_FIN)));
			partida.setRondaActual(cursor.getLong(TbPartida.IDX_RONDA_ACTUAL));
				
			partida.setOrosTriple(intToBoolean(cursor.getInt(TbPartida.IDX_OROS_TRIPLE)));
			partida.setCopasDoble(intToBoolean(cursor.getInt(TbPartida.IDX_COPAS_DOBLE)));
		}
		catch(ParseException ex)
		{
			// A start or end date that does not match the format turns the whole row into null, so
			// getPartida can return null and getAllPartidas can hold null entries for rows that
			// exist.
			partida = null;
		}					
		return partida;
	}
	
	//OBTENER EL NUMERO DE PARTIDAS JUGADAS POR UN JUGADOR
	public int getNumPartidasJugador(long idJugador)
	{
		// Each jugadorpartida row is one (game, player) pair, so the count is the number of games
		// the player was entered in. count(*) always yields one row, so moveToFirst succeeds.
		Cursor mCount= db.rawQuery("select count(*) from "+ TbJugadorPartida.NOMBRE +" where " + TbJugadorPartida.COL_ID_JUGADOR + "=" + String.valueOf(idJugador), null);
		mCount.moveToFirst();
		int count= mCount.getInt(0);
		mCount.close();
		return count;
	}
}
