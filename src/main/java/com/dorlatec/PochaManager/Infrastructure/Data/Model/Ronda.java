/*
 * Plain data holder for one round row. idPartida and numRonda are the key RondaDAO matches on.
 * palo and tipoRonda are held as enum constants, which RondaDAO stores as their numeric ids and
 * turns back into constants when reading.
 */
package com.dorlatec.PochaManager.Infrastructure.Data.Model;

public class Ronda
{
	private long idPartida;
	private long numRonda;
	private TipoPalo palo;
	private TipoRonda tipoRonda;
	private int bazas;

	public long getIdPartida()
	{
		return idPartida;
	}

	public void setIdPartida(long idPartida)
	{
		this.idPartida = idPartida;
	}

	public long getNumRonda()
	{
		return numRonda;
	}

	public void setNumRonda(long numRonda)
	{
		this.numRonda = numRonda;
	}

	public TipoPalo getPalo()
	{
		return palo;
	}

	public void setPalo(TipoPalo palo)
	{
		this.palo = palo;
	}

	public TipoRonda getTipoRonda()
	{
		return tipoRonda;
	}

	public void setTipoRonda(TipoRonda tipoRonda)
	{
		this.tipoRonda = tipoRonda;
	}

	public int getBazas()
	{
		return bazas;
	}

	public void setBazas(int bazas)
	{
		this.bazas = bazas;
	}

}
