package com.dorlatec.PochaManager.Infrastructure.Data.Model;

/**
 * Holder for one "jugador" row. selected is not stored: it is the tick that the player selection
 * list keeps on each player.
 */
public class Jugador
{
	private long id;
	private String nombre;
	private int color;
	private boolean selected;

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getNombre()
	{
		return nombre;
	}

	public void setNombre(String nombre)
	{
		this.nombre = nombre;
	}

	public int getColor()
	{
		return color;
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

}
