/*
 * Shows a dialog listing every stored player with checkboxes, so the user can pick a group whose
 * size falls between a minimum and a maximum. The constructor only stores the preselected ids and
 * the bounds. onCreate loads the players, builds the selection adapter and wires the buttons.
 * Selection state lives in the Jugador objects inside that adapter, so row taps, checkbox clicks
 * and the final confirmation all share it. A valid confirmation hides the dialog and hands the
 * chosen players to the listener.
 */
package com.dorlatec.PochaManager.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlatec.PochaManager.Infrastructure.Data.JugadorDAO;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Jugador;
import com.dorlatec.PochaManager.R;

import java.util.List;

public class JugadorDialogSeleccion extends Dialog
							  implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView lvSelJugadores;
	private Button btnSeleccionar;
	private Button btnCancelar;
	private TextView tvEmpty;
	private OnJugadoresSeleccionadosListener jsHandler;
	/**
	 * Ids to mark as selected. They are kept until onCreate because the adapter does not exist
	 * before then.
	 */
	private Long[] ids;
	private Activity activity;
	private int minJugadores;
	private int maxJugadores;
	
	interface OnJugadoresSeleccionadosListener {
		void onJugadoresSeleccionados(List<Jugador> jugadores);
	}
	
	public void setOnJugadoresSeleccionadosListener(OnJugadoresSeleccionadosListener listener) {
		jsHandler = listener;
	}
	
	public JugadorDialogSeleccion(Activity activity, Long[] idsSeleccionados, int minJugadores, int maxJugadores) {
		super(activity);
		setTitle("Elija a los jugadores:");
		this.ids = idsSeleccionados;
		this.activity = activity;
		this.minJugadores = minJugadores;
		this.maxJugadores = maxJugadores;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.jugador_dialog_sel);
		
		Context context = getContext();

		btnSeleccionar = (Button) findViewById(R.id.btnSeleccionar);
		btnSeleccionar.setOnClickListener(this);

		btnCancelar = (Button) findViewById(R.id.btnCancelar);
		btnCancelar.setOnClickListener(this);

        // The DAO is opened only for this one read and closed straight after.
        JugadorDAO jugDAO = new JugadorDAO(context);
        jugDAO.open();
		List<Jugador> jugadores = jugDAO.getAllJugadores();
        jugDAO.close();
		
		JugadorSelectListAdapter adapter = new JugadorSelectListAdapter(context, jugadores, true);

		// An empty array skips select, so each player keeps its flag as loaded; calling select
		// would clear every flag instead.
		if (ids.length > 0)	adapter.select(ids);
		
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		tvEmpty.setOnClickListener(this);
		lvSelJugadores = (ListView) findViewById(R.id.lvSelJugadores);
		lvSelJugadores.setOnItemClickListener(this);
		lvSelJugadores.setAdapter(adapter);
		// With no players the ListView shows tvEmpty, and tapping tvEmpty opens the player
		// management screen.
		lvSelJugadores.setEmptyView(tvEmpty);
	}

	/**
	 * Unboxes the adapter's Long ids into a long array, in list order. Valid only after onCreate
	 * has set lvSelJugadores.
	 */
	public long[] getSelectedIds() {
		JugadorSelectListAdapter adapter = (JugadorSelectListAdapter) lvSelJugadores.getAdapter();
		
		Long[] ids = adapter.getSelectedIds();
		
		long idsPrim[] = new long[ids.length];
		
		for(int i = 0; i < ids.length; i++) {
			idsPrim[i] = ids[i];
		}
		
		return idsPrim;
	}

	private void seleccionarJugadores() {
		JugadorSelectListAdapter adapter = (JugadorSelectListAdapter) lvSelJugadores.getAdapter();
		
		List<Jugador> jugadores = adapter.getSelectedItems();

		// Both bounds are inclusive. With min 3 and max 8, choosing 2 or 9 players shows the toast
		// and keeps the dialog open, while 3 to 8 passes.
		if (minJugadores <= jugadores.size() && jugadores.size() <= maxJugadores) {
            hide();
            if (jsHandler != null) jsHandler.onJugadoresSeleccionados(jugadores);
		} else {
			String msg = String.format(
					activity.getResources().getString(R.string.especificar_jugadores)
					, minJugadores, maxJugadores);
			
			Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		JugadorSelectListAdapter adapter = (JugadorSelectListAdapter) lvSelJugadores.getAdapter();
        // With inverse false, toggleCheck flips both the row's checkbox and the player's flag, so
        // tapping anywhere on the row acts like a checkbox click.
        CheckBox chkDel = (CheckBox) v.findViewById(R.id.chkSel);
        adapter.toggleCheck(position, chkDel, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancelar:
			cancel();
			break;
		case R.id.tvEmpty:
			gestionJugadores();
			break;
		case R.id.btnSeleccionar:
			seleccionarJugadores();
			break;
		}
	}

	private void gestionJugadores() {
		Intent intent = new Intent(activity, JugadoresActivity.class);
		activity.startActivity(intent);
	}
	
}
