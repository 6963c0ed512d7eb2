/*
 * Lists the stored players and lets the user add or edit one through JugadorDialogDatos, started
 * for a result. idxJugador records which row is being edited, with -1 meaning a new player. It is
 * kept across activity recreation through the saved instance state. On an OK result, the returned
 * name and colour either create a player through JugadorSvc and append it, or update the player at
 * that index in place and persist it.
 */
package com.dorlatec.PochaManager.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dorlatec.PochaManager.Domain.JugadorSvc;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Jugador;
import com.dorlatec.PochaManager.R;

public class JugadoresActivity extends BaseListActivity implements View.OnClickListener {

    private static final int JUGADOR_DIALOG = 0;
    private static final String KEY_IDX_JUGADOR = "idxJugador";
	/**
	 * -1 means a player is being created; any other value is a row position in the current
	 * adapter.
	 */
	private int idxJugador = -1;
	private JugadorSvc jugSvc = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.jugadores);
		
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			idxJugador = savedInstanceState.getInt(KEY_IDX_JUGADOR, -1);
		
		jugSvc = new JugadorSvc(getApplicationContext());
		
		getListView().setClickable(true);
		findViewById(R.id.add).setOnClickListener(this);
	}

	@Override
    protected void onResume() {
		
        super.onResume();
        
        // The adapter is rebuilt from storage every time the activity returns to the front. That
        // includes after the data dialog closes, because onResume runs after onActivityResult.
        JugadorListAdapter adapter = new JugadorListAdapter(this, R.layout.jugador_list_item, jugSvc.getAllJugadores());
        
        setListAdapter(adapter);

    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_IDX_JUGADOR, idxJugador);
	}

	@Override
	public void onClick(View view) {
		
		switch(view.getId()) {
		case R.id.add:
			// Reset so the result creates a new player instead of overwriting the row edited last.
			idxJugador = -1;
			Intent intent = new Intent(this, JugadorDialogDatos.class);
			startActivityForResult(intent, JUGADOR_DIALOG);
			break;
		default:
			break;
		}
		
	}
	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

    	Jugador jug = (Jugador) l.getItemAtPosition(position);
    	// Guardar el índice del jugador seleccionado
        idxJugador = position;

		Intent intent = new Intent(this, JugadorDialogDatos.class)
		.putExtra(JugadorDialogDatos.JUGADOR_DIALOG_NOMBRE, jug.getNombre())
		.putExtra(JugadorDialogDatos.JUGADOR_DIALOG_COLOR, jug.getColor())
		.putExtra(JugadorDialogDatos.JUGADOR_DIALOG_ID, jug.getId());
		
		startActivityForResult(intent, JUGADOR_DIALOG);

    }
	
	
	@Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
		case JUGADOR_DIALOG:
			if (resultCode == Activity.RESULT_OK) {
				final String nombre = data.getStringExtra(JugadorDialogDatos.JUGADOR_DIALOG_NOMBRE);
				// 0x01 is used only when the result carries no colour extra.
				final int color = data.getIntExtra(JugadorDialogDatos.JUGADOR_DIALOG_COLOR, 0x01);
				
				JugadorListAdapter adapter = (JugadorListAdapter) getListAdapter();
                if (idxJugador == -1) {
                    adapter.add(jugSvc.createJugador(nombre, color));
                } else {
                    // The row's object is changed in place, so notifyDataSetChanged shows the new
                    // values without a reload.
                    Jugador jug = adapter.getItem(idxJugador);
                    jug.setNombre(nombre);
                    jug.setColor(color);
                    jugSvc.updateJugador(jug);
                }
				adapter.notifyDataSetChanged();
			}
			break;
		}

    }

}
