package com.dorlatec.PochaManager.UI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Dialog with a palette of colour swatches. Tapping one hands its colour to the listener and closes
 * the dialog; the swatch of the initial colour, if it is in the palette, has no margin around it.
 */
public class ColorPickerDialog extends Dialog implements View.OnClickListener
{
	public interface OnColorChangedListener
	{
		void colorChanged(int color);
	}

	private static final int COLUMNAS = 6;
	private static final int FILAS = 3;

	private OnColorChangedListener listener;
	private int colorInicial;

	public ColorPickerDialog(Context context, OnColorChangedListener listener, int colorInicial)
	{
		super(context);
		this.listener = listener;
		this.colorInicial = colorInicial;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("Elija un color");

		int lado = (int) (40 * getContext().getResources().getDisplayMetrics().density);
		LinearLayout paleta = new LinearLayout(getContext());
		paleta.setOrientation(LinearLayout.VERTICAL);

		// One row per brightness, one column per hue.
		for (int f = 0; f < FILAS; f++)
		{
			LinearLayout fila = new LinearLayout(getContext());
			for (int c = 0; c < COLUMNAS; c++)
			{
				int color = Color.HSVToColor(new float[] { c * 360f / COLUMNAS, 1f, 1f - f * 0.3f });
				View muestra = new View(getContext());
				muestra.setBackgroundColor(color);
				muestra.setTag(color);
				muestra.setOnClickListener(this);
				int margen = (color == colorInicial) ? 0 : lado / 8;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lado, lado);
				lp.setMargins(margen, margen, margen, margen);
				fila.addView(muestra, lp);
			}
			paleta.addView(fila);
		}

		setContentView(paleta);
	}

	@Override
	public void onClick(View v)
	{
		listener.colorChanged((Integer) v.getTag());
		dismiss();
	}
}
