/*
 * Shows the chosen players as an ordered list whose order is the adapter's own list order. Each
 * row has up and down buttons that move that player one place. A move removes the item, reinserts
 * it at the neighbouring index and refreshes the view. The order is read back as ids or as Jugador
 * objects.
 */
package com.dorlatec.PochaManager.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlatec.PochaManager.Infrastructure.Data.Model.Jugador;
import com.dorlatec.PochaManager.R;

import java.util.List;

public class JugadoresSeleccionadosListAdapter extends ArrayAdapter<Jugador> {
    private LayoutInflater inflater;

	public JugadoresSeleccionadosListAdapter(Context context, List<Jugador> jugadores) {
		super(context, R.layout.jugador_seleccionado_list_item, jugadores);
        inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final View row;

		if (convertView == null) {
			row = inflater.inflate(R.layout.jugador_seleccionado_list_item, null);
		} else {
			row = convertView;
		}

		Jugador j = getItem(position);

		ImageView ivColorJugador = (ImageView) row.findViewById(R.id.ivColorJugador);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(j.getColor());
        drawable.setStroke(2, Color.BLACK);
        drawable.setCornerRadius(4);

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            ivColorJugador.setBackgroundDrawable(drawable);
        } else {
            ivColorJugador.setBackground(drawable);
        }


		TextView tvNombre = (TextView) row.findViewById(R.id.tvNombre);
		tvNombre.setText(j.getNombre());
		
		ImageButton btnUp = (ImageButton) row.findViewById(R.id.btnUp);
		// The listeners capture the position the row was bound for. notifyDataSetChanged rebinds
		// the rows, so the captured positions follow the new order.
		btnUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subirPosicion(position);
			}
		});

		ImageButton btnDown = (ImageButton) row.findViewById(R.id.btnDown);
		btnDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bajarPosicion(position);
			}
		});

		return row;
	}

	public void subirPosicion(int posicionActual) {
		Jugador j = getItem(posicionActual);
		remove(j);
		int idxDestino = posicionActual - 1;
		// Clamping keeps the first player in place: from position 0 the target -1 becomes 0.
		idxDestino = idxDestino < 0 ? 0 : idxDestino;
		insert(j, idxDestino);
		notifyDataSetChanged();
	}

	public void bajarPosicion(int posicionActual) {
		Jugador j = getItem(posicionActual);
		remove(j);
		int idxDestino = posicionActual + 1;
		// getCount is read after remove, so it is one lower than before. Moving the last of 4
		// players gives a target of 4, clamped to 3, which is the end of the shortened list, so
		// the player stays last.
		idxDestino = idxDestino > getCount() ? getCount() : idxDestino;
		insert(j, idxDestino);
		notifyDataSetChanged();
	}
	
	/**
	 * Ids come out in current display order; an empty list gives an empty array.
	 */
	public long[] getIds() {
		long[] ids = new long[getCount()];
		
		for(int i = 0; i < getCount(); i++) {
			ids[i] = getItem(i).getId();
		}
		
		return ids;
	}

	public Jugador[] getItems() {
		Jugador[] jugadores = new Jugador[getCount()];
		
		for(int i = 0; i < getCount(); i++) {
			jugadores[i] = getItem(i);
		}
		
		return jugadores;
		
	}

}
