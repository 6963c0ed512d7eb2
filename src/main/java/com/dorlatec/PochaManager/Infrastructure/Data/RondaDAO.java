package com.dorlatec.PochaManager.Infrastructure.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dorlatec.PochaManager.Infrastructure.Data.Model.Ronda;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.TipoPalo;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.TipoRonda;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the "ronda" table. A round is keyed by game id and round number.
 */
public class RondaDAO extends DAOBase<Ronda>
{
	public RondaDAO(Context contexto)
	{
		super(contexto, null);
	}

	/**
	 * palo and tipo are stored by getId(). The return value is re-read by key and is null if
	 * nothing is stored there.
	 */
	public Ronda createRonda(long idPartida, long numRonda, TipoPalo palo, TipoRonda tipo, int bazas)
	{
		ContentValues cv = new ContentValues();

		cv.put("_idPartida", idPartida);
		cv.put("numronda", numRonda);
		cv.put("palo", palo.getId());
		cv.put("tipo", tipo.getId());
		cv.put("bazas", bazas);

		db.insert("ronda", null, cv);

		return getRonda(idPartida, numRonda);
	}

	public void deleteRonda(Ronda ronda)
	{
		long idPartida = ronda.getIdPartida();
		long numRonda = ronda.getNumRonda();

		db.delete("ronda",
				"_idPartida" + " = " + idPartida
				+ " AND " + "numronda" + " = " + numRonda,
				null);

	}

	/**
	 * Deletes every round of the game.
	 */
	public void deleteRonda(long idPartida)
	{
		db.delete("ronda",
				"_idPartida" + " = " + idPartida,
				null);

	}

	/**
	 * palo and tipoRonda must be non-null. numronda is written with the same value used in the
	 * filter, so this method never changes a round's number.
	 */
	public boolean updateRonda(Ronda ronda)
	{
		long idPartida = ronda.getIdPartida();
		long numRonda = ronda.getNumRonda();

		ContentValues cv = new ContentValues();

		cv.put("palo", ronda.getPalo().getId());
		cv.put("tipo", ronda.getTipoRonda().getId());
		cv.put("numronda", ronda.getNumRonda());
		cv.put("bazas", ronda.getBazas());

		return db.update("ronda",
				cv,
				"_idPartida" + " = " + idPartida
						+ " AND " + "numronda" + " = " + numRonda,
						null) > 0;
	}

	public Ronda getRonda(long idPartida, long numRonda)
	{
		Cursor cursor =
				db.query("ronda", DBHelper.TbRonda.getAllColumns(),
						"_idPartida" + " = " + idPartida
								+ " AND " + "numronda" + " = " + numRonda,
								null, null, null, null);

		// Null when no round has this key.
		Ronda ronda = null;
		if(cursor.moveToFirst())
			ronda = parse(cursor);
		cursor.close();

		return ronda;
	}

	/**
	 * Number of rounds of one type in a game, or 0 when there are none.
	 */
	public int getNumRondas(long idPartida, TipoRonda tipo)
	{
		Cursor cursor =
				db.query("ronda", DBHelper.TbRonda.getAllColumns(),
						"_idPartida" + " = " + idPartida
								+ " AND " + "tipo" + " = " + tipo.getId(),
								null, null, null, null);

		int numRondas = cursor.getCount();
		cursor.close();

		return numRondas;
	}

	public List<Ronda> getAllRondas(long idPartida)
	{
		List<Ronda> pochas = new ArrayList<Ronda>();

		Cursor cursor =
				db.query("ronda",
						DBHelper.TbRonda.getAllColumns(),
						"_idPartida" + " = " + idPartida,
						null, null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Ronda Ronda = parse(cursor);
			pochas.add(Ronda);
			cursor.moveToNext();
		}

		cursor.close();

		return pochas;
	}

	@Override
	protected Ronda parse(Cursor cursor) {
		Ronda ronda = new Ronda();

		ronda.setIdPartida(cursor.getLong(0));
		ronda.setNumRonda(cursor.getLong(1));
		// Stored ids with no matching enum value come back as NoDefinido rather than failing.
		ronda.setPalo(TipoPalo.parse(cursor.getLong(2)));
		ronda.setTipoRonda(TipoRonda.parse(cursor.getLong(3)));
		ronda.setBazas(cursor.getInt(4));

		return ronda;
	}

}
