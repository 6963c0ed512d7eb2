/*
 * Reads and writes score rows through the db handle inherited from DAOBase. Rows are keyed by
 * idPartida, numRonda and idJugador, and every where clause is built from those long values. Reads
 * turn each cursor row into a Puntuacion through parse, which reads columns by fixed IDX_
 * positions. createPuntuacion inserts and then re-reads the row, so the caller gets back what the
 * table holds rather than the arguments it passed.
 */
package com.dorlatec.PochaManager.Infrastructure.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dorlatec.PochaManager.Infrastructure.Data.DBHelper.TbPuntuacion;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Puntuacion;

import java.util.ArrayList;
import java.util.List;

public class PuntuacionDAO extends DAOBase<Puntuacion>
{
	public PuntuacionDAO(Context contexto)
	{
		super(contexto, null);
	}

	public Puntuacion createPuntuacion(long idPartida, long numRonda, long idJugador, long apuesta, long conseguido, long puntuacion)
	{
		ContentValues cv = new ContentValues();

		cv.put(TbPuntuacion.COL_ID_PARTIDA, idPartida);
		cv.put(TbPuntuacion.COL_NUM_RONDA, numRonda);
		cv.put(TbPuntuacion.COL_ID_JUGADOR, idJugador);
		cv.put(TbPuntuacion.COL_APUESTA, apuesta);
		cv.put(TbPuntuacion.COL_CONSEGUIDO, conseguido);
		cv.put(TbPuntuacion.COL_PUNTUACION, puntuacion);

		// The insert's return value is not checked. If the insert stores nothing, the following
		// lookup returns whatever row already has this key, or null when none does.
		db.insert(TbPuntuacion.NOMBRE, null, cv);

		return getPuntuacion(idPartida, numRonda, idJugador);
	}

	public void deletePuntuacion(Puntuacion puntuacion)
	{
		long idPartida = puntuacion.getIdPartida();
		long numRonda = puntuacion.getNumRonda();
		long idJugador = puntuacion.getIdJugador();

		// Matches on the three key values only, so the other fields of the passed object play no
		// part.
		db.delete(TbPuntuacion.NOMBRE,
				TbPuntuacion.COL_ID_PARTIDA + " = " + idPartida
						+ " AND " + TbPuntuacion.COL_NUM_RONDA + " = " + numRonda
						+ " AND " + TbPuntuacion.COL_ID_JUGADOR + " = " + idJugador,
				null);

	}

	/**
	 * Removes every score row of the game, across all rounds and players.
	 */
	public void deletePuntuacionPartida(long idPartida)
	{
		db.delete(TbPuntuacion.NOMBRE,
				TbPuntuacion.COL_ID_PARTIDA + " = " + idPartida,
				null);

	}

	public boolean updatePuntuacion(Puntuacion puntuacion)
	{
		long idPartida = puntuacion.getIdPartida();
		long numRonda = puntuacion.getNumRonda();
		long idJugador = puntuacion.getIdJugador();

		ContentValues cv = new ContentValues();

		// Only the three value columns are written. The key columns are left as they are, so this
		// cannot move a score to another round or player.
		cv.put(TbPuntuacion.COL_APUESTA, puntuacion.getApuesta());
		cv.put(TbPuntuacion.COL_CONSEGUIDO, puntuacion.getConseguido());
		cv.put(TbPuntuacion.COL_PUNTUACION, puntuacion.getPuntuacion());

		// db.update returns the number of rows changed. false means no row had this key, and
		// nothing is inserted in that case.
		return db.update(TbPuntuacion.NOMBRE,
				cv,
				TbPuntuacion.COL_ID_PARTIDA + " = " + idPartida
						+ " AND " + TbPuntuacion.COL_NUM_RONDA + " = " + numRonda
						+ " AND " + TbPuntuacion.COL_ID_JUGADOR + " = " + idJugador,
				null) > 0;
	}

	/**
	 * Returns null when no row matches. If several rows matched, only the first would be parsed.
	 */
	public Puntuacion getPuntuacion(long idPartida, long numRonda, long idJugador)
	{
		Puntuacion rondaJug = null;

		Cursor cursor =
				db.query(TbPuntuacion.NOMBRE, TbPuntuacion.getAllColumns(),
						TbPuntuacion.COL_ID_PARTIDA + " = " + idPartida
								+ " AND " + TbPuntuacion.COL_NUM_RONDA + " = " + numRonda
								+ " AND " + TbPuntuacion.COL_ID_JUGADOR + " = " + idJugador,
						null, null, null, null);

		if(cursor.moveToFirst()){
			rondaJug = parse(cursor);
		}

		// The cursor is closed on both paths before returning, since parse has already copied the
		// values out.
		cursor.close();

		return rondaJug;
	}

	/**
	 * Every row of one player in one game. No ordering is requested, so the list follows whatever
	 * order the query returns.
	 */
	public List<Puntuacion> getPuntuacion(long idPartida, long idJugador)
	{
		List<Puntuacion> puntuaciones = new ArrayList<Puntuacion>();

		Cursor cursor =
				db.query(TbPuntuacion.NOMBRE,
						TbPuntuacion.getAllColumns(),
						TbPuntuacion.COL_ID_PARTIDA + " = " + idPartida
							+ " AND " + TbPuntuacion.COL_ID_JUGADOR + " = " + idJugador,
						null, null, null, null);

		// For an empty result, isAfterLast is already true, so the loop is skipped and an empty
		// list is returned.
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Puntuacion puntuacion = parse(cursor);
			puntuaciones.add(puntuacion);
			cursor.moveToNext();
		}

		cursor.close();

		return puntuaciones;
	}

	/**
	 * Every score row of the game, for all rounds and players.
	 */
	public List<Puntuacion> getPuntuacion(long idPartida)
	{
		List<Puntuacion> puntuaciones = new ArrayList<Puntuacion>();

		Cursor cursor =
				db.query(TbPuntuacion.NOMBRE,
						TbPuntuacion.getAllColumns(),
						TbPuntuacion.COL_ID_PARTIDA + " = " + idPartida,
						null, null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Puntuacion puntuacion = parse(cursor);
			puntuaciones.add(puntuacion);
			cursor.moveToNext();
		}

		cursor.close();

		return puntuaciones;
	}

	@Override
	protected Puntuacion parse(Cursor cursor) {
		// Reads the cursor's current row, so the caller must position the cursor first.
		Puntuacion puntuacion = new Puntuacion();

		// The IDX_* positions follow TbPuntuacion.getAllColumns(), so the two must keep the same
		// order.
		puntuacion.setIdPartida(cursor.getLong(TbPuntuacion.IDX_ID_PARTIDA));
		puntuacion.setNumRonda(cursor.getLong(TbPuntuacion.IDX_NUM_RONDA));
		puntuacion.setIdJugador(cursor.getLong(TbPuntuacion.IDX_ID_JUGADOR));
		puntuacion.setApuesta(cursor.getLong(TbPuntuacion.IDX_APUESTA));
		puntuacion.setConseguido(cursor.getLong(TbPuntuacion.IDX_CONSEGUIDO));
		puntuacion.setPuntuacion(cursor.getLong(TbPuntuacion.IDX_PUNTUACION));

		return puntuacion;
	}

}
