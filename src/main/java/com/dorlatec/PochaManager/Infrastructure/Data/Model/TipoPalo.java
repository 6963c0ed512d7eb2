/*
 * Enum of palo values, each with a fixed numeric id that RondaDAO stores. parse maps an id back to
 * its constant.
 */
package com.dorlatec.PochaManager.Infrastructure.Data.Model;

public enum TipoPalo
{
	NoDefinido(0),
	Oros (1),
	Copas (2),
	Espadas (3),
	Bastos (4);

	private long id;

	TipoPalo(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	/**
	 * Scans every constant and keeps the match. An id that matches nothing, such as 7, returns
	 * NoDefinido.
	 */
	public static TipoPalo parse(long id) {
		TipoPalo resultado = NoDefinido;

		for (TipoPalo palo : TipoPalo.values()) {
			if(palo.getId() == id)
				resultado = palo;
		}

		return resultado;
	}

	@Override
	public String toString()
	{
		// Only NoDefinido gets a spaced label.
		if(this == NoDefinido)
			return "No definido";
		else
			return super.toString();
	}

}
