package com.dorlatec.PochaManager.Infrastructure.Data.Model;

/**
 * Holder for one "jugadorpartida" row: a player's seat (orden) in one game.
 */
public class JugadorPartida
{
	private long idPartida;
	private long idJugador;
	private int orden;

	public long getIdPartida()
	{
		return idPartida;
	}

	public void setIdPartida(long idPartida)
	{
		this.idPartida = idPartida;
	}

	public long getIdJugador()
	{
		return idJugador;
	}

	public void setIdJugador(long idJugador)
	{
		this.idJugador = idJugador;
	}

	public int getOrden()
	{
		return orden;
	}

	public void setOrden(int orden)
	{
		this.orden = orden;
	}

}
