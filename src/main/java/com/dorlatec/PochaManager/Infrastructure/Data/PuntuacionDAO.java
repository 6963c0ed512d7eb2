package com.dorlatec.PochaManager.Infrastructure.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dorlatec.PochaManager.Infrastructure.Data.Model.Puntuacion;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the "puntuacion" table, one row per game, round and player. Those three ids
 * form the key that every lookup, update and delete filters on.
 */
public class PuntuacionDAO extends DAOBase<Puntuacion>
{
	public PuntuacionDAO(Context contexto)
	{
		super(contexto, null);
	}

	/**
	 * Inserts the row, then reads it back by key. db.insert returns -1 instead of throwing when it
	 * fails, so in that case the result is whatever row already has this key, or null.
	 */
	public Puntuacion createPuntuacion(long idPartida, long numRonda, long idJugador, long apuesta, long conseguido, long puntuacion)
	{
		ContentValues cv = new ContentValues();

		cv.put("_idPartida", idPartida);
		cv.put("numronda", numRonda);
		cv.put("_idJugador", idJugador);
		cv.put("apuesta", apuesta);
		cv.put("conseguido", conseguido);
		cv.put("puntuacion", puntuacion);

		db.insert("puntuacion", null, cv);

		return getPuntuacion(idPartida, numRonda, idJugador);
	}

	public void deletePuntuacion(Puntuacion puntuacion)
	{
		long idPartida = puntuacion.getIdPartida();
		long numRonda = puntuacion.getNumRonda();
		long idJugador = puntuacion.getIdJugador();

		// The ids are numbers concatenated into the WHERE clause, so no selection arguments are
		// passed.
		db.delete("puntuacion",
				"_idPartida" + " = " + idPartida
						+ " AND " + "numronda" + " = " + numRonda
						+ " AND " + "_idJugador" + " = " + idJugador,
				null);

	}

	/**
	 * Removes every round score of one game.
	 */
	public void deletePuntuacionPartida(long idPartida)
	{
		db.delete("puntuacion",
				"_idPartida" + " = " + idPartida,
				null);

	}

	/**
	 * Only the bet, tricks won and score change; the three key fields serve as the filter. Returns
	 * false when no row matched.
	 */
	public boolean updatePuntuacion(Puntuacion puntuacion)
	{
		long idPartida = puntuacion.getIdPartida();
		long numRonda = puntuacion.getNumRonda();
		long idJugador = puntuacion.getIdJugador();

		ContentValues cv = new ContentValues();

		cv.put("apuesta", puntuacion.getApuesta());
		cv.put("conseguido", puntuacion.getConseguido());
		cv.put("puntuacion", puntuacion.getPuntuacion());

		return db.update("puntuacion",
				cv,
				"_idPartida" + " = " + idPartida
						+ " AND " + "numronda" + " = " + numRonda
						+ " AND " + "_idJugador" + " = " + idJugador,
				null) > 0;
	}

	public Puntuacion getPuntuacion(long idPartida, long numRonda, long idJugador)
	{
		// Stays null when no row has this key.
		Puntuacion rondaJug = null;

		Cursor cursor =
				db.query("puntuacion", DBHelper.TbPuntuacion.getAllColumns(),
						"_idPartida" + " = " + idPartida
								+ " AND " + "numronda" + " = " + numRonda
								+ " AND " + "_idJugador" + " = " + idJugador,
						null, null, null, null);

		if(cursor.moveToFirst()){
			rondaJug = parse(cursor);
		}

		cursor.close();

		return rondaJug;
	}

	/**
	 * All rounds of one player in one game. Returns an empty list when there are none.
	 */
	public List<Puntuacion> getPuntuacion(long idPartida, long idJugador)
	{
		List<Puntuacion> pochas = new ArrayList<Puntuacion>();

		Cursor cursor =
				db.query("puntuacion",
						DBHelper.TbPuntuacion.getAllColumns(),
						"_idPartida" + " = " + idPartida
							+ " AND " + "_idJugador" + " = " + idJugador,
						null, null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Puntuacion Puntuacion = parse(cursor);
			pochas.add(Puntuacion);
			cursor.moveToNext();
		}

		cursor.close();

		return pochas;
	}

	public List<Puntuacion> getPuntuacion(long idPartida)
	{
		List<Puntuacion> pochas = new ArrayList<Puntuacion>();

		Cursor cursor =
				db.query("puntuacion",
						DBHelper.TbPuntuacion.getAllColumns(),
						"_idPartida" + " = " + idPartida,
						null, null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Puntuacion Puntuacion = parse(cursor);
			pochas.add(Puntuacion);
			cursor.moveToNext();
		}

		cursor.close();

		return pochas;
	}

	@Override
	protected Puntuacion parse(Cursor cursor) {
		Puntuacion puntuacion = new Puntuacion();

		// Positions follow DBHelper.TbPuntuacion.getAllColumns(). The player id is read from index
		// 1 and the round number from index 2, so reordering those columns changes which field
		// each value lands in.
		puntuacion.setIdPartida(cursor.getLong(0));
		puntuacion.setNumRonda(cursor.getLong(2));
		puntuacion.setIdJugador(cursor.getLong(1));
		puntuacion.setApuesta(cursor.getLong(3));
		puntuacion.setConseguido(cursor.getLong(4));
		puntuacion.setPuntuacion(cursor.getLong(5));

		return puntuacion;
	}

}
