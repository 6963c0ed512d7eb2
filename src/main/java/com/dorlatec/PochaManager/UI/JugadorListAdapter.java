/*
 * Adapts the stored players for the management screen. Each row shows a rounded colour swatch, the
 * name, the number of games played and a delete button. Deleting first asks for confirmation in an
 * AlertDialog built on the fly. The player leaves the adapter only when JugadorSvc reports the
 * deletion succeeded; otherwise a toast says the player was not deleted.
 */
package com.dorlatec.PochaManager.UI;

import android.app.AlertDialog;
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
import android.widget.Toast;

import com.dorlatec.PochaManager.Domain.JugadorSvc;
import com.dorlatec.PochaManager.Domain.PartidaSvc;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Jugador;
import com.dorlatec.PochaManager.R;

import java.util.List;

public class JugadorListAdapter extends ArrayAdapter<Jugador> {

    private LayoutInflater inflater;
	
	public JugadorListAdapter(Context context, int textViewResourceId,
			List<Jugador> list) {
		super(context, textViewResourceId, list);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final View row;
		
		// A recycled row may have shown another player, so every field and listener below is set
		// again on each call.
		if (convertView == null) {
			row = inflater.inflate(R.layout.jugador_list_item, null);
		} else {
			row = convertView;
		}

		ImageButton btnBorrar = (ImageButton) row.findViewById(R.id.delete);
		// A focusable button inside a ListView row would take focus and stop the row's own item
		// click from firing.
		btnBorrar.setFocusable(false);
		btnBorrar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View view) {
				
				switch(view.getId()) {
				case R.id.delete:
						final AlertDialog dialogConfirm = new AlertDialog.Builder(getContext())
							.setIcon(R.drawable.ic_launcher)
							.setTitle(R.string.app_name)
							.create();
						
						View v = LayoutInflater.from(getContext()).inflate(R.layout.eliminar_jugador_dialog, null);
						
						v.findViewById(R.id.btnSi).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								JugadorSvc jugSvc = new JugadorSvc(getContext());
								Jugador jugador = getItem(position);
								// On success the player is removed from the adapter's list and the
								// view is refreshed. The dialog is dismissed in both outcomes.
								if (jugSvc.deleteJugadorIfPossible(jugador)) {
									remove(jugador);
									notifyDataSetChanged();
								} else {
									Toast.makeText(getContext(), R.string.jugadores_no_borrados, Toast.LENGTH_LONG).show();
								}
								dialogConfirm.dismiss();
							}
						});
						
						v.findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogConfirm.cancel();
							}
						});
						
						dialogConfirm.setView(v);
						dialogConfirm.show();
					break;
				}					
			}
		});

		final Jugador jugador = getItem(position);
		
		ImageView ivColorJugador = (ImageView) row.findViewById(R.id.ivColorJugador);
        ivColorJugador.setBackgroundColor(jugador.getColor());

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(jugador.getColor());
        drawable.setStroke(2, Color.BLACK);
        drawable.setCornerRadius(4);

        // setBackground exists only from API 16 (Jelly Bean), so older devices use
        // setBackgroundDrawable, which has been deprecated since then.
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            ivColorJugador.setBackgroundDrawable(drawable);
        } else {
            ivColorJugador.setBackground(drawable);
        }
		
        TextView tvNombre = (TextView) row.findViewById(R.id.tvNombre);
		tvNombre.setText(jugador.getNombre());

		// A new service is created and the games are counted on every bind, so scrolling queries
		// storage once for each row shown.
		PartidaSvc partSvc = new PartidaSvc(this.getContext());
		int numPartidas = partSvc.getNumPartidasJugador(jugador.getId());
		
		TextView tvNumPartidas = (TextView) row.findViewById(R.id.tvNumPartidas);
		tvNumPartidas.setText(String.format("(%d partidas)", numPartidas));
		
		// The row's tag carries the bound player.
		row.setTag(jugador);
		
		return row;
	}

}
