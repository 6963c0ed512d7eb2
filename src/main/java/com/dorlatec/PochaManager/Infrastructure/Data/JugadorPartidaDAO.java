/*
 * Stores each player's turn position in a game in the jugadorpartida table, where the pair of game
 * and player ids identifies a row. Creating a row reads it back by that pair. Updates change only
 * the position, and deletes remove either one pair or every row of a game.
 */
package com.dorlatec.PochaManager.Infrastructure.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dorlatec.PochaManager.Infrastructure.Data.DBHelper.TbJugadorPartida;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.JugadorPartida;

import java.util.ArrayList;
import java.util.List;

public class JugadorPartidaDAO extends DAOBase<JugadorPartida>
{
	public JugadorPartidaDAO(Context contexto)
	{
		super(contexto, null);
	}
	
	//CRUD DE ORDEN TURNOS
	public JugadorPartida createJugadorPartida(long idPartida, long idJugador, int orden) 
	{
        ContentValues cv = new ContentValues();
        cv.put(TbJugadorPartida.COL_ID_PARTIDA, idPartida);
        cv.put(TbJugadorPartida.COL_ID_JUGADOR, idJugador);
        cv.put(TbJugadorPartida.COL_ORDEN, orden);
        // If the pair already exists the insert fails and returns -1, so the read-back returns the
        // existing row with its old orden rather than the one passed in.
        db.insert(TbJugadorPartida.NOMBRE, null, cv);
        return getJugadorPartida(idPartida, idJugador);
    }
	
	public void deleteJugadorPartida(JugadorPartida jp) 
	{
		long idPartida = jp.getIdPartida();
		long idJugador = jp.getIdJugador();
	    db.delete(TbJugadorPartida.NOMBRE, TbJugadorPartida.COL_ID_PARTIDA + " = " + idPartida + " AND " + TbJugadorPartida.COL_ID_JUGADOR+" = "+idJugador, null);
	}
	
	public void deleteJugadorPartida(long idPartida) 
	{
	    // Removes the turn position of every player in the game.
	    db.delete(TbJugadorPartida.NOMBRE, TbJugadorPartida.COL_ID_PARTIDA + " = " + idPartida, null);
	}
	
	public boolean updateJugadorPartida (JugadorPartida jp)
	{
		long idPartida = jp.getIdPartida();
		long idJugador = jp.getIdJugador();
		ContentValues cv = new ContentValues();
		cv.put(TbJugadorPartida.COL_ORDEN, jp.getOrden());
		
		// Only orden changes; returns false when no row matches the pair.
		return (db.update(TbJugadorPartida.NOMBRE, cv, TbJugadorPartida.COL_ID_PARTIDA + " = " + idPartida + 
				" AND " + TbJugadorPartida.COL_ID_JUGADOR + " = " + idJugador, null) > 0);		
	}
	
	//OBTENER ORDEN
	
	public JugadorPartida getJugadorPartida(long idPartida, long idJugador)
	{
		Cursor cursor = db.query(TbJugadorPartida.NOMBRE, TbJugadorPartida.getAllColumns(), 
				TbJugadorPartida.COL_ID_PARTIDA + " = " + idPartida + " AND " +
				TbJugadorPartida.COL_ID_JUGADOR + " = " + idJugador, null, null, null, null);
		JugadorPartida jp = null;
		if(cursor.moveToFirst())
		{
			jp = parse(cursor);
		}
		cursor.close();
		return jp;
	}
	
	public List<JugadorPartida> getJugadorPartida(long idPartida)
	{
		List<JugadorPartida> ordenes = new ArrayList<JugadorPartida>();

		// No ORDER BY is given, so the list is not sorted by turn; sort by getOrden when order
		// matters.
		Cursor cursor = db.query(TbJugadorPartida.NOMBRE, TbJugadorPartida.getAllColumns(), 
				TbJugadorPartida.COL_ID_PARTIDA + " = " + idPartida, null, null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) 
		{
			JugadorPartida orden = parse(cursor);
			ordenes.add(orden);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return ordenes;
	}
	
	//PARSEO
	@Override
	protected JugadorPartida parse(Cursor cursor)
	{ 
		JugadorPartida orden = new JugadorPartida();
		orden.setIdPartida(cursor.getLong(TbJugadorPartida.IDX_ID_PARTIDA));
		orden.setIdJugador(cursor.getLong(TbJugadorPartida.IDX_ID_JUGADOR));
		orden.setOrden(cursor.getInt(TbJugadorPartida.IDX_ORDEN));
		return orden;
	}
}
