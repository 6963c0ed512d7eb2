/*
 * Shows the main menu, where four buttons share one click handler that starts the new-game,
 * load-game or players screens or opens an exit confirmation. The options menu opens a help link,
 * a share chooser or the info screen. The exit dialog is built once in onCreate and reused by both
 * the exit button and the back key. Its Yes button finishes the activity, its No button cancels
 * the dialog, and onStop dismisses it when the activity stops.
 */
package com.dorlatec.PochaManager.UI;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.dorlatec.PochaManager.R;

public class MenuPrincipalActivity extends BaseActivity implements View.OnClickListener {
	
	Button btnSalir;
	Button btnNuevaPartida;
	Button btnCargarPartida;
	Button btnJugadores;
	
	AlertDialog dialogSalir;
	
	/**
	 * The layout is set before BaseActivity's onCreate runs. All four buttons use this activity as
	 * their listener, so onClick tells them apart by view id.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.main);
		super.onCreate(savedInstanceState);
		
		// Mostrar botones
		btnSalir = (Button) findViewById(R.id.btnSalir);
		btnSalir.setOnClickListener(this);
		
		btnNuevaPartida = (Button) findViewById(R.id.btnNuevaPartida);
		btnNuevaPartida.setOnClickListener(this);
		
		btnCargarPartida = (Button) findViewById(R.id.btnCargarPartida);
		btnCargarPartida.setOnClickListener(this);
		
		btnJugadores = (Button) findViewById(R.id.btnJugadores);
		btnJugadores.setOnClickListener(this);
		
		// Instanciación de diálogos
		dialogSalir = new AlertDialog.Builder(this).create();
		dialogSalir.setIcon(R.drawable.ic_launcher);
		dialogSalir.setTitle(R.string.salir_titulo);
		// The dialog body is a custom layout whose own Yes and No buttons carry the actions,
		// instead of the AlertDialog's built-in buttons.
		View v = getLayoutInflater().inflate(R.layout.salir_dialog, null);
		v.findViewById(R.id.btnSi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		v.findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogSalir.cancel();
			}
		});
		dialogSalir.setView(v);
	}
	
	/**
	 * Back does not close the screen directly; it opens the same exit confirmation as the exit
	 * button.
	 */
	@Override
	public void onBackPressed() {
		salir();
	}
	
	/**
	 * Dismissing here closes a showing exit dialog before the activity leaves the screen; the
	 * dialog object itself is kept for reuse.
	 */
	@Override
	protected void onStop() {
		if (dialogSalir != null) dialogSalir.dismiss();
		super.onStop();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnNuevaPartida:
			nuevaPartida();
			break;
		
		case R.id.btnCargarPartida:
			cargarPartida();
			break;
			
		case R.id.btnJugadores:
			gestionJugadores();
			break;
				
		case R.id.btnSalir:
			salir();
			break;
		}
		
	}
	
	private void cargarPartida() {
		Intent np = new Intent(this, CargarPartidaActivity.class);
		startActivity(np);	
	}
	
	private void nuevaPartida() {
		Intent np = new Intent(this, NuevaPartidaActivity.class);
		startActivity(np);
	}
	
	private void gestionJugadores() {
		Intent gu = new Intent(this, JugadoresActivity.class);
		startActivity(gu);
	}
	
	/**
	 * The help URL comes from a string resource and is handed to whichever app handles ACTION_VIEW
	 * for it.
	 */
	private void comoJugar() {
		Intent wiki = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_wikipedia_pocha)));
		startActivity(wiki);
	}
	
	private void salir() {
		dialogSalir.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_principal, menu);
	    return true;
	}
	
	/**
	 * Items this menu does not know fall through to the superclass, and its answer is returned;
	 * the three handled items return true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean itemElegido = true;
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.opComoJugar:
	        comoJugar();
	        break;
	    case R.id.opCompartir:
	        compartir();
	        break;
	    case R.id.opAcercaDe:
	    	mostrarInfo();
	        break;
	    default:
	        itemElegido = super.onOptionsItemSelected(item);
	    }
	    return itemElegido;
	}

	private void compartir() {
		Resources res = getResources();
	    
		String version = "";
		// If the package lookup throws, version keeps its initial value and the share is still
		// sent.
		try {
		    PackageManager manager = this.getPackageManager();
		    PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
		    version = info.versionName;
	    } 
		catch (Exception e) {
	    }
		
		Intent si = new Intent(android.content.Intent.ACTION_SEND);
		si.setType("text/plain");
		// The subject joins the app name, " v" and the versionName read above.
		si.putExtra(android.content.Intent.EXTRA_SUBJECT, res.getString(R.string.app_name) + " v" + version);
		String mensaje = "Consíguela en " + res.getString(R.string.url_app_web);
	    	si.putExtra(android.content.Intent.EXTRA_TEXT, mensaje);
	    	
	    	// createChooser makes the system list the share targets every time instead of using a
	    	// remembered default.
	    	startActivity(Intent.createChooser(si, "Elije el destino"));
	}
	
	private void mostrarInfo() {
		Intent i = new Intent(this, InfoActivity.class);
	    	startActivity(i);
	}
}
