/*
 * Enum of round types, each with a fixed numeric id stored by RondaDAO. parse checks every
 * constant and returns the one whose id matches, or NoDefinido when none does.
 */
package com.dorlatec.PochaManager.Infrastructure.Data.Model;

public enum TipoRonda {

	NoDefinido(0),
	UnaBaza (1),
	Ascenso (2),
	Cima (3),
	Descenso (4),
	Subastados (5);
	
    private long id;
	
    TipoRonda(long id) {
        this.id = id;
    }
	
	public long getId() {
		return id;
	}
	
	public static TipoRonda parse(long id) {
		TipoRonda resultado = NoDefinido;
		
		for (TipoRonda tipo : TipoRonda.values()) {
			if(tipo.getId() == id)
				resultado = tipo; 
		}
		
		return resultado;
	}
}
