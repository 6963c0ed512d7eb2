/*
 * Derives a game's round plan from its player count and three stored round counts. The player
 * count fixes the deck size, and the deck divided among the players fixes the largest hand. That
 * hand size sets how many climbing and descending rounds getRondasTotales adds to the stored
 * counts.
 */
package com.dorlatec.PochaManager.Domain;

public class UCInfoPartidaPocha 
{
    private int numJugadores;
    private int rondasUnaBaza;
    private int rondasNormales;
    private int rondasSubastados;

    
    public UCInfoPartidaPocha(int numJugadores, int rondasUnaBaza, int rondasNormales, int rondasSubastados) 
    {
    	this.numJugadores = numJugadores;
        setRondasUnaBaza(rondasUnaBaza);
        setRondasNormales(rondasNormales);
        setRondasSubastados(rondasSubastados);
    }

    public UCInfoPartidaPocha(int numJugadores) { 
    	this.numJugadores = numJugadores;
    }

    //Obtener las rondas de subida de la partida
	public int getRondasSubida() {
        return getNumBazasNormales() - 2;
    }

    public int getNumCartas()
    {
    	int numCartas = 0;
    	// 3 or 6 players get 36 cards and 4 or 5 get 40, so getNumBazasNormales gives 12, 10, 8 or
    	// 6; any other count gives 0 cards.
    	switch(this.numJugadores)
    	{
	    	case 3: numCartas = 36; break;
	    	case 4: numCartas = 40; break;
	    	case 5: numCartas = 40; break;
	    	case 6: numCartas = 36; break;
    	}
    	return numCartas;
    }
    
	public int getRondasBajada() 
	{
		return getNumBazasNormales() - 1;
	}
    
	public int getNumBazasNormales() {
		return getNumCartas() / numJugadores;
	}

	public int getRondasUnaBaza() {
		return rondasUnaBaza;
	}

	public void setRondasUnaBaza(int rondasUnaBaza) {
		this.rondasUnaBaza = rondasUnaBaza;
	}

	public int getRondasNormales() {
		return rondasNormales;
	}

	public void setRondasNormales(int rondasNormales) {
		this.rondasNormales = rondasNormales;
	}

	public int getRondasSubastados() {
		return rondasSubastados;
	}

	public void setRondasSubastados(int rondasSubastados) {
		this.rondasSubastados = rondasSubastados;
	}
	
	public int getRondasTotales() 
    {
    	// Example with 4 players and 4 rounds of each stored kind: 4 + (10 - 2) + 4 + (10 - 1) + 4
    	// = 29.
    	return getRondasUnaBaza() + getRondasSubida() + getRondasNormales() + getRondasBajada() + getRondasSubastados(); 
    }

}
