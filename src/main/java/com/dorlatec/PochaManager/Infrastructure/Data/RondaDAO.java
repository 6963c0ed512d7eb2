/*
 * Reads and writes round rows through the db handle inherited from DAOBase. Rows are keyed by
 * idPartida and numRonda. palo and tipoRonda are stored as their enum ids, and parse turns them
 * back into constants with TipoPalo.parse and TipoRonda.parse, so an unknown stored id reads back
 * as NoDefinido. createRonda inserts and then re-reads the row by its key. getNumRondas counts a
 * game's rows of one round type.
 */
package com.dorlatec.PochaManager.Infrastructure.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dorlatec.PochaManager.Infrastructure.Data.DBHelper.TbRonda;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Ronda;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.TipoPalo;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.TipoRonda;

import java.util.ArrayList;
import java.util.List;

public class RondaDAO extends DAOBase<Ronda>
{
	public RondaDAO(Context contexto)
	{
		super(contexto, null);
	}

	public Ronda createRonda(long idPartida, long numRonda, TipoPalo palo, TipoRonda tipo, int bazas)
	{
		ContentValues cv = new ContentValues();

		cv.put(TbRonda.COL_ID_PARTIDA, idPartida);
		cv.put(TbRonda.COL_NUM_RONDA, numRonda);
		// getId is called on both enums, so a null palo or tipo throws a NullPointerException
		// before anything is inserted.
		cv.put(TbRonda.COL_TIPO_PALO, palo.getId());
		cv.put(TbRonda.COL_TIPO_RONDA, tipo.getId());
		cv.put(TbRonda.COL_BAZAS, bazas);

		db.insert(TbRonda.NOMBRE, null, cv);

		// If the insert stores nothing, this returns an existing row with the same key, or null.
		return getRonda(idPartida, numRonda);
	}

	public void deleteRonda(Ronda ronda)
	{
		long idPartida = ronda.getIdPartida();
		long numRonda = ronda.getNumRonda();

		db.delete(TbRonda.NOMBRE,
				TbRonda.COL_ID_PARTIDA + " = " + idPartida
				+ " AND " + TbRonda.COL_NUM_RONDA + " = " + numRonda,
				null);

	}

	/**
	 * Overload that removes every round of the game rather than a single one.
	 */
	public void deleteRonda(long idPartida)
	{
		db.delete(TbRonda.NOMBRE,
				TbRonda.COL_ID_PARTIDA + " = " + idPartida,
				null);

	}

	public boolean updateRonda(Ronda ronda)
	{
		long idPartida = ronda.getIdPartida();
		long numRonda = ronda.getNumRonda();

		ContentValues cv = new ContentValues();

		cv.put(TbRonda.COL_TIPO_PALO, ronda.getPalo().getId());
		cv.put(TbRonda.COL_TIPO_RONDA, ronda.getTipoRonda().getId());
		// numRonda is written with the same value that the where clause matches on, so the row
		// keeps its key and this method cannot renumber a round.
		cv.put(TbRonda.COL_NUM_RONDA, ronda.getNumRonda());
		cv.put(TbRonda.COL_BAZAS, ronda.getBazas());

		// true when at least one row had the key. No row is created when none matches.
		return db.update(TbRonda.NOMBRE,
				cv,
				TbRonda.COL_ID_PARTIDA + " = " + idPartida
						+ " AND " + TbRonda.COL_NUM_RONDA + " = " + numRonda,
						null) > 0;
	}

	public Ronda getRonda(long idPartida, long numRonda)
	{
		Cursor cursor =
				db.query(TbRonda.NOMBRE, TbRonda.getAllColumns(),
						TbRonda.COL_ID_PARTIDA + " = " + idPartida
								+ " AND " + TbRonda.COL_NUM_RONDA + " = " + numRonda,
								null, null, null, null);

		// Stays null when no row matches. Otherwise only the first row is parsed.
		Ronda ronda = null;
		if(cursor.moveToFirst())
			ronda = parse(cursor);
		cursor.close();

		return ronda;
	}

	/**
	 * Loads the matching rows and returns the cursor's count. For example, a game with three
	 * stored rows of type Ascenso gives 3 for Ascenso and 0 for Cima.
	 */
	public int getNumRondas(long idPartida, TipoRonda tipo)
	{
		Cursor cursor =
				db.query(TbRonda.NOMBRE, TbRonda.getAllColumns(),
						TbRonda.COL_ID_PARTIDA + " = " + idPartida
								+ " AND " + TbRonda.COL_TIPO_RONDA + " = " + tipo.getId(),
								null, null, null, null);

		int numRondas = cursor.getCount();
		cursor.close();

		return numRondas;
	}

	public List<Ronda> getAllRondas(long idPartida)
	{
		List<Ronda> rondas = new ArrayList<Ronda>();

		Cursor cursor =
				db.query(TbRonda.NOMBRE,
						TbRonda.getAllColumns(),
						TbRonda.COL_ID_PARTIDA + " = " + idPartida,
						null, null, null, null);

		// On an empty result isAfterLast is already true, so the loop is skipped and an empty list
		// is returned.
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Ronda ronda = parse(cursor);
			rondas.add(ronda);
			cursor.moveToNext();
		}

		cursor.close();

		return rondas;
	}

	@Override
	protected Ronda parse(Cursor cursor) {
		Ronda ronda = new Ronda();

		ronda.setIdPartida(cursor.getLong(TbRonda.IDX_ID_PARTIDA));
		ronda.setNumRonda(cursor.getLong(TbRonda.IDX_NUM_RONDA));
		// Stored ids go through the enums' parse methods, so a value no constant has becomes
		// NoDefinido instead of failing.
		ronda.setPalo(TipoPalo.parse(cursor.getLong(TbRonda.IDX_TIPO_PALO)));
		ronda.setTipoRonda(TipoRonda.parse(cursor.getLong(TbRonda.IDX_TIPO_RONDA)));
		ronda.setBazas(cursor.getInt(TbRonda.IDX_BAZAS));

		return ronda;
	}

}
