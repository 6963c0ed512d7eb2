/*
 * Lists the saved games and loads the one the user taps. The adapter is rebuilt in onResume from
 * PartidaSvc.getAllPartidas, so the list reflects the current data each time the screen returns. A
 * tap loads that game into the shared PartidaPochaManager, vibrates briefly, and opens
 * RondaPochaActivity.
 */
package com.dorlatec.PochaManager.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;

import com.dorlatec.PochaManager.Domain.PartidaPochaManager;
import com.dorlatec.PochaManager.Domain.PartidaSvc;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Partida;
import com.dorlatec.PochaManager.R;

public class CargarPartidaActivity extends BaseListActivity
{
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate, so it is already in place when the base class
		// sets up the ad view.
		setContentView(R.layout.cargar_partida);
		super.onCreate (savedInstanceState);
		getListView().setClickable(true);
		// Empty header and footer views are added. Click positions therefore count the header.
		getListView().addHeaderView(new View(this));
		getListView().addFooterView(new View(this));
	}

	@Override
	protected void onResume() {
		super.onResume();

		PartidaSvc svc = new PartidaSvc(getApplicationContext());

	    PartidaListAdapter adapter = new PartidaListAdapter(this, R.layout.cargar_partida_list_item, svc.getAllPartidas());
	    setListAdapter(adapter);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// The item is fetched through the ListView, which maps the position past the header view,
		// rather than by indexing the game list directly.
		Partida p = (Partida) l.getItemAtPosition(position);

		// The game is loaded into the shared manager before the next activity is started.
		PartidaPochaManager.getInstance().cargarPartida(p.getId());

		((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);

		Intent ip = new Intent (this, RondaPochaActivity.class);
		startActivity (ip);
	}

}
