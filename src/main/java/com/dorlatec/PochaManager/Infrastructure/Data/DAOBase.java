package com.dorlatec.PochaManager.Infrastructure.Data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DAOBase<T> 
{
	/**
	 * Each DAO has its own helper, and db is set only by its own open(), so every DAO must be
	 * opened before it is used, and closing it leaves the others open.
	 */
	protected DBHelper dbh;
	protected SQLiteDatabase db;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public DAOBase(Context contexto, SQLiteDatabase.CursorFactory factory)
	{
		dbh = new DBHelper(contexto, factory);
	}
	
	public void open() throws SQLException 
	{
	    db = dbh.getWritableDatabase();
	}
	    
	public void close() 
	{
	    dbh.close();
	}
	
	public String dateToString(Date fecha)
	{
		return (fecha != null) ? df.format(fecha) : null;
	}
	
	public Date stringToDate(String strFecha) throws ParseException
	{
		// Null and empty text both map to null, so an empty fecha column reads as no date.
		return (strFecha != null && !strFecha.isEmpty()) ? df.parse(strFecha) : null;
	}
	
	/**
	 * Only 1 is true. Any other stored value reads as false.
	 */
	public boolean intToBoolean(int valor)
	{
		return (valor == 1);
	}
	
	public int booleanToInt(boolean valor)
	{
		return (valor) ? 1 : 0;
	}
		
	abstract protected T parse(Cursor cursor);
}
