/*
 * Drives the main menu activity under Robolectric. It checks the button labels, the exit
 * confirmation reached both from the Salir button and from the back key, and the three
 * options-menu entries. Those entries start a browser intent, a share chooser and the about
 * screen. Each test builds its own menu with menu() and judges the result by the dialog state, the
 * recorded started intents or the next activity.
 */
package com.dorlatec.PochaManager;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.dorlatec.PochaManager.Domain.PartidaPochaManager;
import com.dorlatec.PochaManager.UI.InfoActivity;
import com.dorlatec.PochaManager.UI.MenuPrincipalActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuPrincipalTest extends AppBase
{
	@Test
	public void startShowsTheFourButtonsAndInitialisesTheGameManager()
	{
		MenuPrincipalActivity menu = menu();

		assertEquals("Nueva partida", text(menu, R.id.btnNuevaPartida));
		assertEquals("Cargar partida", text(menu, R.id.btnCargarPartida));
		assertEquals("Jugadores", text(menu, R.id.btnJugadores));
		assertEquals("Salir", text(menu, R.id.btnSalir));
		assertTrue(menu.findViewById(R.id.btnSalir).isShown());
		// Opening the menu is expected to have handed the application context to the game manager
		// singleton.
		assertSame(app, PartidaPochaManager.getInstance().getAppContext());
		// Only the presence of the ad view in the layout is checked, not any ad content.
		assertNotNull(menu.findViewById(R.id.adView));
	}

	@Test
	public void salirAsksAndSiFinishes()
	{
		MenuPrincipalActivity menu = menu();
		click(menu, R.id.btnSalir);
		Dialog salir = dialog();
		assertTrue(salir.isShowing());

		salir.findViewById(R.id.btnSi).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void backKeyAsksAndNoKeepsTheMenu()
	{
		MenuPrincipalActivity menu = menu();
		// Both halves of the key press are sent because Activity handles back on the up event
		// after tracking the down event.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		Dialog salir = dialog();
		assertTrue(salir.isShowing());

		// No must close the dialog without finishing, the opposite of Si in the previous test.
		salir.findViewById(R.id.btnNo).performClick();
		assertFalse(salir.isShowing());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void comoJugarOpensTheRulesPage()
	{
		MenuPrincipalActivity menu = menu();
		// clickMenuItem calls the activity's item-selection handler directly without showing the
		// menu.
		shadowOf(menu).clickMenuItem(R.id.opComoJugar);

		// getNextStartedActivity removes and returns the oldest recorded intent, so each intent
		// can be read only once.
		Intent wiki = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, wiki.getAction());
		assertEquals(app.getString(R.string.url_wikipedia_pocha), wiki.getDataString());
	}

	@Test
	public void compartirSendsTheAppNameVersionAndWeb()
	{
		MenuPrincipalActivity menu = menu();
		shadowOf(menu).clickMenuItem(R.id.opCompartir);

		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent travels inside the chooser as its EXTRA_INTENT.
		Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertEquals("text/plain", envio.getType());
		// The subject joins the app name and the version "1.0", the same version the about screen
		// shows.
		assertEquals("PochaManager v1.0", envio.getStringExtra(Intent.EXTRA_SUBJECT));
		// Only the web URL is required somewhere in the shared text; the rest of the wording is
		// free.
		assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.url_app_web)));
	}

	@Test
	public void acercaDeShowsTheVersionAndTheLogoOpensTheMarket()
	{
		MenuPrincipalActivity menu = menu();
		shadowOf(menu).clickMenuItem(R.id.opAcercaDe);
		InfoActivity info = next(menu, InfoActivity.class);
		assertEquals("1.0", text(info, R.id.tvVersion));

		click(info, R.id.imgLogo);
		Intent market = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(app.getString(R.string.url_app_market), market.getDataString());
	}
}
