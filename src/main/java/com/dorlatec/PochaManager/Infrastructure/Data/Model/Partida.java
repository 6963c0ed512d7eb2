/*
 * Plain data holder for one game: an id, start and end dates, the round the game is on and two
 * scoring options, each read and written through a getter and setter with no checks.
 */
package com.dorlatec.PochaManager.Infrastructure.Data.Model;

import java.util.Date;

/**
 * Holder for one "partida" row. fechaFin stays null while the game has no end date.
 */
public class Partida
{
	private long id;
	private Date fechaInicio;
	private Date fechaFin;
	private long rondaActual;
	/**
	 * Chosen when the game is created; the manager tests show an exact bid in oros scoring three
	 * times as much when this is on (20 becomes 60).
	 */
	private boolean orosTriple;
	/**
	 * When on, copas scores twice as much, for hits and misses alike (20 becomes 40, -10 becomes
	 * -20).
	 */
	private boolean copasDoble;

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public Date getFechaInicio()
	{
		return fechaInicio;
	}

	public void setFechaInicio(Date fechaInicio)
	{
		this.fechaInicio = fechaInicio;
	}

	public Date getFechaFin()
	{
		return fechaFin;
	}

	public void setFechaFin(Date fechaFin)
	{
		this.fechaFin = fechaFin;
	}

	public long getRondaActual()
	{
		return rondaActual;
	}

	public void setRondaActual(long rondaActual)
	{
		this.rondaActual = rondaActual;
	}

	public boolean isOrosTriple()
	{
		return orosTriple;
	}

	public void setOrosTriple(boolean orosTriple)
	{
		this.orosTriple = orosTriple;
	}

	public boolean isCopasDoble()
	{
		return copasDoble;
	}

	public void setCopasDoble(boolean copasDoble)
	{
		this.copasDoble = copasDoble;
	}

}
