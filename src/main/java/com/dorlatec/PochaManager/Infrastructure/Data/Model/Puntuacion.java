/*
 * Plain data holder for one score row. idPartida, numRonda and idJugador together are the key that
 * PuntuacionDAO uses in its lookups, updates and deletes. apuesta, conseguido and puntuacion are
 * the stored values, and they are the only fields updatePuntuacion writes back.
 */
package com.dorlatec.PochaManager.Infrastructure.Data.Model;

public class Puntuacion
{
	private long idPartida;
	private long numRonda;
	private long idJugador;
	private long conseguido;
	private long apuesta;
	private long puntuacion;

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

	public long getIdJugador()
	{
		return idJugador;
	}

	public void setIdJugador(long idJugador)
	{
		this.idJugador = idJugador;
	}

	public long getConseguido()
	{
		return conseguido;
	}

	public void setConseguido(long conseguido)
	{
		this.conseguido = conseguido;
	}

	public long getApuesta()
	{
		return apuesta;
	}

	public void setApuesta(long apuesta)
	{
		this.apuesta = apuesta;
	}

	public long getPuntuacion()
	{
		return puntuacion;
	}

	public void setPuntuacion(long puntuacion)
	{
		this.puntuacion = puntuacion;
	}

}
