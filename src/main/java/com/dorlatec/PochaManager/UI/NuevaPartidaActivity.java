/*
 * Lets the user pick players and see the round counts a game will use, then creates the game and
 * opens the round screen. A selection dialog reports the chosen players through
 * onJugadoresSeleccionados, which rebuilds the player list and fills the round widgets from
 * UCInfoPartidaPocha. Starting requires at least PartidaPochaManager.MIN_JUGADORES players. The
 * listed player ids, and the ids checked in an open dialog, are saved in the instance state and
 * reloaded through JugadorDAO on restore. Game creation runs in an AsyncTask that shows a blocking
 * progress dialog and then opens RondaPochaActivity.
 */
package com.dorlatec.PochaManager.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlatec.PochaManager.Domain.PartidaPochaManager;
import com.dorlatec.PochaManager.Domain.UCInfoPartidaPocha;
import com.dorlatec.PochaManager.Infrastructure.CrossCutting.ArrayUtils;
import com.dorlatec.PochaManager.Infrastructure.Data.JugadorDAO;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Jugador;
import com.dorlatec.PochaManager.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NuevaPartidaActivity 
	extends BaseActivity 
	implements View.OnClickListener, JugadorDialogSeleccion.OnJugadoresSeleccionadosListener {
	
	/**
	 * Bundle key for the ids of the players currently in the list; it is written only once an
	 * adapter exists.
	 */
	private static final String KEY_IDS_JUGADORES = "IDS_JUGADORES";
	
	/**
	 * Bundle key for the ids checked in the selection dialog; it is written only while that dialog
	 * is showing.
	 */
	private static final String KEY_IDS_JUGADORES_DIALOG = "IDS_JUGADORES_DIALOG";
	
	// Views
	private TextView tvNumUnaBaza;
	private NumberSelectWidget nsNumUnaBaza;
	private TextView tvNumSubida;
	private NumberSelectWidget nsNumSubida;
	private TextView tvNumNormales;
	private NumberSelectWidget nsNumNormales;
	private TextView tvNumBajada;
	private NumberSelectWidget nsNumBajada;
	private TextView tvNumSubastados;
	private NumberSelectWidget nsNumSubastados;
	
	// Dialogs
	private JugadorDialogSeleccion dialog;
	
	private ImageButton btnAddJugador;
	
	private TextView tvNoJugadores;
	private LinearListView lstJugadores;
	
	private Button btnComenzarPartida;
	
	private Context context;
	
	private JugadorDAO jugDAO;
	
	/**
	 * Every round widget starts disabled until players are chosen. The single-trick, normal and
	 * auctioned widgets get minimums of 0, 1 and 0. The rising and falling widgets keep the
	 * widget's default minimum and are never enabled here, so they only display counts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.nueva_partida);
		super.onCreate(savedInstanceState);
		context = getApplicationContext();

		// Data
		jugDAO = new JugadorDAO(context);
		
		// Views
		tvNumUnaBaza = (TextView) findViewById(R.id.tvNumUnaBaza);
		nsNumUnaBaza = (NumberSelectWidget) findViewById(R.id.nsNumUnaBaza);
		nsNumUnaBaza.setMin(0);
		nsNumUnaBaza.setEnabled(false);
		tvNumSubida = (TextView) findViewById(R.id.tvNumSubida);
		nsNumSubida = (NumberSelectWidget) findViewById(R.id.nsNumSubida);
		nsNumSubida.setEnabled(false);
		tvNumNormales = (TextView) findViewById(R.id.tvNumNormales);
		nsNumNormales = (NumberSelectWidget) findViewById(R.id.nsNumNormales);
		nsNumNormales.setMin(1);
		nsNumNormales.setEnabled(false);
		tvNumBajada = (TextView) findViewById(R.id.tvNumBajada);
		nsNumBajada = (NumberSelectWidget) findViewById(R.id.nsNumBajada);
		nsNumBajada.setEnabled(false);
		tvNumSubastados = (TextView) findViewById(R.id.tvNumSubastados);
		nsNumSubastados = (NumberSelectWidget) findViewById(R.id.nsNumSubastados);
		nsNumSubastados.setMin(0);
		nsNumSubastados.setEnabled(false);
		
		btnAddJugador = (ImageButton) findViewById(R.id.btnAddJugador);
		btnAddJugador.setOnClickListener(this);
	
		tvNoJugadores = (TextView) findViewById(R.id.tvNoJugadores);
		lstJugadores = (LinearListView) findViewById(R.id.lstJugadores);
		// While the list has no adapter or no rows, tvNoJugadores is shown in its place.
		lstJugadores.setEmptyView(tvNoJugadores);

		btnComenzarPartida = (Button) findViewById(R.id.btnComenzarPartida);
		btnComenzarPartida.setOnClickListener(this);
	}

	@Override
	protected void onStop() {
		// Since Android 9 onSaveInstanceState runs after onStop, so a dialog that must come back
		// after a configuration change stays open until its ids are saved.
		if (dialog != null && !isChangingConfigurations()) dialog.dismiss();
		super.onStop();
	}
	
	
	/**
	 * This runs after onCreate, so jugDAO and the views already exist.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState!=null && savedInstanceState.containsKey(KEY_IDS_JUGADORES)){
			long[] ids = savedInstanceState.getLongArray(KEY_IDS_JUGADORES);
			List<Jugador> jugadores = new ArrayList<Jugador>();
			
			// Each saved id is looked up while the DAO stays open for the whole loop. The rebuilt
			// list does not rerun the round calculation done in onJugadoresSeleccionados.
			jugDAO.open();
			for (long id : ids) {
				jugadores.add(jugDAO.getJugador(id));
			}
			jugDAO.close();
			
			JugadoresSeleccionadosListAdapter adapter = new JugadoresSeleccionadosListAdapter(this, jugadores);
			lstJugadores.setAdapter(adapter);
		}
		
		if (savedInstanceState != null
			&& savedInstanceState.containsKey(KEY_IDS_JUGADORES_DIALOG)) {
			long[] ids = savedInstanceState.getLongArray(KEY_IDS_JUGADORES_DIALOG);
			// A new dialog is built with the previously checked ids and the same player bounds,
			// and the new dialog object needs its listener set again.
			dialog = new JugadorDialogSeleccion(this, ArrayUtils.toObject(ids), PartidaPochaManager.MIN_JUGADORES, PartidaPochaManager.MAX_JUGADORES);
			dialog.setOnJugadoresSeleccionadosListener(this);
			dialog.show();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);

		// The adapter is null until players have been chosen. In that case no list ids are saved,
		// and restore skips the list.
		JugadoresSeleccionadosListAdapter adapter = (JugadoresSeleccionadosListAdapter) lstJugadores.getAdapter();
		if (adapter != null) {
			state.putLongArray(KEY_IDS_JUGADORES, adapter.getIds());		
		}

		// isShowing is checked because onStop keeps the dialog open only across a configuration
		// change. Once the dialog is dismissed, nothing is saved and restore does not reopen it.
		if (dialog != null && dialog.isShowing()) {
			long[] idsDialog = dialog.getSelectedIds();
			state.putLongArray(KEY_IDS_JUGADORES_DIALOG, idsDialog);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnComenzarPartida:
			comenzarPartida();
			break;
			
		case R.id.btnAddJugador:
			seleccionarJugadores();
			break;
			
		default:
			break;
		}
	}

	/**
	 * Called by the selection dialog with the confirmed players; the list adapter is replaced, not
	 * appended to.
	 */
	@Override
	public void onJugadoresSeleccionados(List<Jugador> jugadores) {
		JugadoresSeleccionadosListAdapter adapter = new JugadoresSeleccionadosListAdapter(this, jugadores);
		lstJugadores.setAdapter(adapter);
		
		int numJugadores = jugadores.size();
		
		// UCInfoPartidaPocha derives the round layout from the player count.
		UCInfoPartidaPocha uc = new UCInfoPartidaPocha(numJugadores);
		
		// Una baza:
		nsNumUnaBaza.setEnabled(true);
		// Single-trick and normal round counts default to the player count, so 4 players set both
		// widgets to 4.
		nsNumUnaBaza.setNumber(numJugadores);
		tvNumUnaBaza.setText(String.valueOf(1));
		
		// Subida:
		nsNumSubida.setNumber(uc.getRondasSubida());
		// With N from getNumBazasNormales, the rising label shows tricks 2 up to N-1 and the
		// falling label shows N-1 down to 1. For N = 10, they read "2 - 9" and "9 - 1".
		tvNumSubida.setText(String.valueOf(2) + " - " + String.valueOf(uc.getNumBazasNormales()-1));
		
		// Normales:
		nsNumNormales.setEnabled(true);
		nsNumNormales.setNumber(numJugadores);
		tvNumNormales.setText(String.valueOf(uc.getNumBazasNormales()));
		
		// Bajada:
		nsNumBajada.setNumber(uc.getRondasBajada());
		tvNumBajada.setText(String.valueOf(uc.getNumBazasNormales()-1) + " - " + String.valueOf(1));
		
		// Subastados:
		nsNumSubastados.setEnabled(true);
		// The auctioned widget is enabled, but its number is left unchanged here; only its label
		// shows N.
		tvNumSubastados.setText(String.valueOf(uc.getNumBazasNormales()));
		
		// dialog is assigned by seleccionarJugadores or onRestoreInstanceState before it can call
		// back, so it is set here.
		dialog.dismiss();
	}
	
	private void comenzarPartida() {
		JugadoresSeleccionadosListAdapter adapter = (JugadoresSeleccionadosListAdapter) lstJugadores.getAdapter();
		
		// With no adapter or fewer than MIN_JUGADORES rows, a centred toast is shown instead of
		// starting.
		if (adapter != null && adapter.getCount() >= PartidaPochaManager.MIN_JUGADORES)
		{
			boolean isOrosTriple = ((CheckBox) findViewById(R.id.cbOrosTriple)).isChecked();
			boolean isCopasDoble = ((CheckBox) findViewById(R.id.cbCopasDoble)).isChecked();
			
			int numRondasUnaBazas = nsNumUnaBaza.getNumber();
			int numRondasMaxBazas = nsNumNormales.getNumber();
			int numRondasSubastados = nsNumSubastados.getNumber();
			
			// Arguments are boxed into the task's Object varargs and must stay in the order
			// doInBackground reads them: players array, three round counts, then the two suit
			// flags. The players array is cloned, so the task gets its own array.
			new CrearPartidaAsyncTask().execute(
					adapter.getItems().clone(), 
					numRondasUnaBazas, 
					numRondasMaxBazas,
					numRondasSubastados, 
					isOrosTriple, 
					isCopasDoble);
		}
		else{
			Toast t = Toast.makeText(this, "Debe haber al menos tres jugadores.", Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
			t.show();
		}
	}
	
	/**
	 * Each call builds a fresh dialog, pre-checked with the current list's ids or with none when
	 * no list exists yet. It is stored in dialog for later dismissal and state saving.
	 */
	private void seleccionarJugadores() {
		JugadoresSeleccionadosListAdapter adapter = (JugadoresSeleccionadosListAdapter) lstJugadores.getAdapter();
		
		Long[] ids = new Long[0];
		
		if (adapter != null)
			ids = ArrayUtils.toObject(adapter.getIds());
		
		dialog = new JugadorDialogSeleccion(this, ids, PartidaPochaManager.MIN_JUGADORES, PartidaPochaManager.MAX_JUGADORES);
		dialog.setOnJugadoresSeleccionadosListener(this);	
		dialog.show();
	}
	
	/**
	 * Sets a list view's height to fit all its rows at once by measuring each row; it returns
	 * without change when there is no adapter.
	 */
	private static void setListViewHeightBasedOnChildren(ListView listView) {
	    ListAdapter listAdapter = listView.getAdapter();
	    if (listAdapter == null) {
	        // pre-condition
	        return;
	    }

	    int totalHeight = 0;
	    int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
	    View view = null;
	    for (int i = 0; i < listAdapter.getCount(); i++) {
	        // The previous row's view is passed back as convertView, and layout params are set
	        // only on the first view.
	        view = listAdapter.getView(i, view, listView);
	        if (i == 0) {
	            view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	        }

	        view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
	        totalHeight += view.getMeasuredHeight();
	    }

	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    // The total adds one divider between each pair of rows: three 40-pixel rows with 2-pixel
	    // dividers give 120 + 4 = 124.
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	    listView.setLayoutParams(params);
	}
	
	/**
	 * Runs game creation off the UI thread. The callbacks around it run on the UI thread and show,
	 * then dismiss, the progress dialog.
	 */
	public class CrearPartidaAsyncTask extends AsyncTask<Object, Void, Void> {
		private ProgressDialog progress;
		
		/**
		 * The progress dialog cannot be cancelled by the user, so the screen stays blocked until
		 * onPostExecute or onCancelled dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			progress = new ProgressDialog(NuevaPartidaActivity.this);
			progress.setCancelable(false);
			progress.setIndeterminate(true);
			progress.setIcon(R.drawable.ic_launcher);
			progress.setTitle("Un momento...");
			progress.setMessage("Creando datos de la partida...");
			progress.show();
			super.onPreExecute();
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected Void doInBackground(Object... params) {
			
			// params[0] is the cloned Jugador array, and Arrays.asList wraps it as a fixed-size
			// list.
			List<Jugador> jugadores = Arrays.asList((Jugador[]) params[0]);
			
			int numRondasUnaBaza = (Integer) params[1]; 
			int numRondasMaxBazas = (Integer) params[2];
			int numRondasSubastados = (Integer) params[3];
			boolean isOrosTriple = (Boolean) params[4];
			boolean isCopasDoble = (Boolean) params[5];
			
			// The game is created in the shared PartidaPochaManager instance; the intent opened
			// afterwards carries no extras.
			PartidaPochaManager.getInstance().crearPartida(jugadores, numRondasUnaBaza, numRondasMaxBazas, numRondasSubastados, isOrosTriple, isCopasDoble);
			
			return null;
		}
		
		/**
		 * Runs on the UI thread after crearPartida returns, and dismisses the progress dialog only
		 * if it is still showing.
		 */
		@Override
		protected void onPostExecute(Void result) {
			if (progress.isShowing()) progress.dismiss();
			
			Intent cp = new Intent(NuevaPartidaActivity.this, RondaPochaActivity.class);
			NuevaPartidaActivity.this.startActivity(cp);
		}
		
		@Override
		protected void onCancelled() {
			if (progress.isShowing()) progress.dismiss();
			
			super.onCancelled();
		}
	}
}
