/*
 * Covers the new-game screen. It tests choosing three to six players in the selection dialog,
 * reordering them, and the round-count selectors that follow the player count. It also starts a
 * game and checks that state survives recreation. The helpers marcar, elegidos and selector read
 * the dialog and the chosen-player list from the views, so assertions match what the user sees.
 * The start test also checks the stored game, seat order, rounds and scores through the DAOs.
 * Players are created in the order given, and the tests expect dialog row positions to follow that
 * order.
 */
package com.dorlatec.PochaManager;

import android.widget.CheckBox;
import android.widget.ListView;

import com.dorlatec.PochaManager.Domain.PartidaSvc;
import com.dorlatec.PochaManager.Infrastructure.Data.JugadorPartidaDAO;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Jugador;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Partida;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Ronda;
import com.dorlatec.PochaManager.Infrastructure.Data.PuntuacionDAO;
import com.dorlatec.PochaManager.Infrastructure.Data.RondaDAO;
import com.dorlatec.PochaManager.UI.JugadorDialogSeleccion;
import com.dorlatec.PochaManager.UI.JugadoresActivity;
import com.dorlatec.PochaManager.UI.LinearListView;
import com.dorlatec.PochaManager.UI.NuevaPartidaActivity;
import com.dorlatec.PochaManager.UI.NumberSelectWidget;
import com.dorlatec.PochaManager.UI.RondaPochaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NuevaPartidaTest extends AppBase
{
	private NuevaPartidaActivity nuevaPartida()
	{
		return fromMenu(R.id.btnNuevaPartida, NuevaPartidaActivity.class);
	}

	/** Opens the selection dialog and taps the rows at these positions. */
	private JugadorDialogSeleccion marcar(NuevaPartidaActivity activity, int... posiciones)
	{
		click(activity, R.id.btnAddJugador);
		JugadorDialogSeleccion seleccion = (JugadorDialogSeleccion) dialog();
		ListView lista = (ListView) find(seleccion, R.id.lvSelJugadores);
		// populateItems makes the shadow ListView create its rows so the positions below can be
		// clicked; taps add to whatever the dialog already has ticked.
		shadowOf(lista).populateItems();
		for (int p : posiciones)
			shadowOf(lista).performItemClick(p);
		return seleccion;
	}

	private List<String> elegidos(NuevaPartidaActivity activity)
	{
		// Each child of the LinearListView is one chosen player's row, read in display order.
		LinearListView lista = (LinearListView) find(activity, R.id.lstJugadores);
		List<String> nombres = new ArrayList<String>();
		for (int i = 0; i < lista.getChildCount(); i++)
			nombres.add(text(lista.getChildAt(i), R.id.tvNombre));
		return nombres;
	}

	private NumberSelectWidget selector(NuevaPartidaActivity activity, int id)
	{
		return (NumberSelectWidget) find(activity, id);
	}

	@Test
	public void choosingPlayersNeedsThreeToSixAndKeepsTheTicks()
	{
		for (String n : new String[] { "Ana", "Luis", "Eva", "Pablo" })
			jugador(n);
		NuevaPartidaActivity activity = nuevaPartida();
		assertTrue(find(activity, R.id.tvNoJugadores).isShown());

		// Two ticks (Ana and Eva) are below the minimum of three, so Seleccionar is refused and
		// nothing is chosen.
		JugadorDialogSeleccion seleccion = marcar(activity, 0, 2);
		click(seleccion, R.id.btnSeleccionar);
		assertEquals("Debe elegir entre 3 y 6 jugadores.", toast());
		assertTrue(elegidos(activity).isEmpty());

		// The same dialog is still open, so one more tap on Pablo makes three and the choice is
		// accepted.
		shadowOf((ListView) find(seleccion, R.id.lvSelJugadores)).performItemClick(3);
		click(seleccion, R.id.btnSeleccionar);
		assertFalse(seleccion.isShowing());
		assertEquals(List.of("Ana", "Eva", "Pablo"), elegidos(activity));
		assertFalse(find(activity, R.id.tvNoJugadores).isShown());

		// Reopening without taps must show the earlier choice: Ana's row ticked, Luis's not, three
		// ids selected.
		JugadorDialogSeleccion otra = marcar(activity);
		ListView lista = (ListView) find(otra, R.id.lvSelJugadores);
		assertTrue(((CheckBox) find(lista.getChildAt(0), R.id.chkSel)).isChecked());
		assertFalse(((CheckBox) find(lista.getChildAt(1), R.id.chkSel)).isChecked());
		assertEquals(3, otra.getSelectedIds().length);
	}

	@Test
	public void withNoPlayersTheEmptyTextOpensPlayerManagement()
	{
		NuevaPartidaActivity activity = nuevaPartida();
		JugadorDialogSeleccion seleccion = marcar(activity);
		// With no players stored, the dialog shows tvEmpty, and tapping it leads to player
		// management.
		assertTrue(find(seleccion, R.id.tvEmpty).isShown());

		click(seleccion, R.id.tvEmpty);
		next(activity, JugadoresActivity.class);
	}

	@Test
	public void upAndDownReorderTheChosenPlayers()
	{
		for (String n : new String[] { "Ana", "Luis", "Eva" })
			jugador(n);
		NuevaPartidaActivity activity = nuevaPartida();
		click(marcar(activity, 0, 1, 2), R.id.btnSeleccionar);
		LinearListView lista = (LinearListView) find(activity, R.id.lstJugadores);

		// Down on the first row swaps it with the second: Ana, Luis, Eva becomes Luis, Ana, Eva;
		// Up on the last then gives Luis, Eva, Ana.
		click(lista.getChildAt(0), R.id.btnDown);
		assertEquals(List.of("Luis", "Ana", "Eva"), elegidos(activity));
		click(lista.getChildAt(2), R.id.btnUp);
		assertEquals(List.of("Luis", "Eva", "Ana"), elegidos(activity));
	}

	@Test
	public void roundCountsFollowThePlayersAndTheirButtons()
	{
		for (String n : new String[] { "Ana", "Luis", "Eva", "Pablo" })
			jugador(n);
		NuevaPartidaActivity activity = nuevaPartida();
		// With no players chosen, the una baza selector starts disabled.
		assertFalse(selector(activity, R.id.nsNumUnaBaza).isEnabled());
		click(marcar(activity, 0, 1, 2, 3), R.id.btnSeleccionar);

		NumberSelectWidget unaBaza = selector(activity, R.id.nsNumUnaBaza);
		assertTrue(unaBaza.isEnabled());
		// With four players each holds up to 10 cards, so subida runs 2 to 9 (8 rounds, fixed and
		// disabled) and bajada 9 to 1 (9 rounds).
		assertEquals(4, unaBaza.getNumber());
		assertEquals("1", text(activity, R.id.tvNumUnaBaza));
		assertEquals(8, selector(activity, R.id.nsNumSubida).getNumber());
		assertFalse(selector(activity, R.id.nsNumSubida).isEnabled());
		assertEquals("2 - 9", text(activity, R.id.tvNumSubida));
		assertEquals(4, selector(activity, R.id.nsNumNormales).getNumber());
		assertEquals("10", text(activity, R.id.tvNumNormales));
		assertEquals(9, selector(activity, R.id.nsNumBajada).getNumber());
		assertEquals("9 - 1", text(activity, R.id.tvNumBajada));
		assertTrue(selector(activity, R.id.nsNumSubastados).isEnabled());
		assertEquals("10", text(activity, R.id.tvNumSubastados));

		click(unaBaza, R.id.btnMas);
		assertEquals(5, unaBaza.getNumber());
		assertEquals("5", text(unaBaza, R.id.tvNumero));
		click(selector(activity, R.id.nsNumSubastados), R.id.btnMenos);
		assertEquals(0, selector(activity, R.id.nsNumSubastados).getNumber());
		// Four presses from 4 would reach 0, but the count stops at 1, so normales has a lower
		// bound of 1.
		click(selector(activity, R.id.nsNumNormales), R.id.btnMenos);
		click(selector(activity, R.id.nsNumNormales), R.id.btnMenos);
		click(selector(activity, R.id.nsNumNormales), R.id.btnMenos);
		click(selector(activity, R.id.nsNumNormales), R.id.btnMenos);
		assertEquals(1, selector(activity, R.id.nsNumNormales).getNumber());
	}

	@Test
	public void startingStoresTheGameInSeatingOrderAndOpensRoundOne() throws Exception
	{
		Jugador ana = jugador("Ana");
		Jugador luis = jugador("Luis");
		Jugador eva = jugador("Eva");
		NuevaPartidaActivity activity = nuevaPartida();

		// With no players chosen, starting is refused and no game is stored.
		click(activity, R.id.btnComenzarPartida);
		assertEquals("Debe haber al menos tres jugadores.", toast());
		assertTrue(new PartidaSvc(app).getAllPartidas().isEmpty());

		click(marcar(activity, 0, 1, 2), R.id.btnSeleccionar);
		// Moving Ana down seats Luis first, which the stored orden values 1, 2, 3 confirm below.
		click(((LinearListView) find(activity, R.id.lstJugadores)).getChildAt(0), R.id.btnDown);
		// One press on subastados gives the single 5:12 round at the end of the list.
		click(selector(activity, R.id.nsNumSubastados), R.id.btnMas);
		click(activity, R.id.btnComenzarPartida);
		// The round screen appears only some time after the click, so this polls up to 250 times
		// at 20 ms, about five seconds, before next() checks it.
		for (int i = 0; i < 250 && shadowOf(activity).peekNextStartedActivity() == null; i++)
		{
			Thread.sleep(20);
			idle();
		}
		RondaPochaActivity ronda = next(activity, RondaPochaActivity.class);

		Partida partida = new PartidaSvc(app).getAllPartidas().get(0);
		assertEquals(1, partida.getRondaActual());
		JugadorPartidaDAO jpDAO = new JugadorPartidaDAO(app);
		jpDAO.open();
		assertEquals(1, jpDAO.getJugadorPartida(partida.getId(), luis.getId()).getOrden());
		assertEquals(2, jpDAO.getJugadorPartida(partida.getId(), ana.getId()).getOrden());
		assertEquals(3, jpDAO.getJugadorPartida(partida.getId(), eva.getId()).getOrden());
		jpDAO.close();

		// 3 players deal 12 cards each: 3 una baza, 10 subida, 3 normales, 11 bajada, 1 subastados.
		RondaDAO rondaDAO = new RondaDAO(app);
		rondaDAO.open();
		List<Ronda> rondas = rondaDAO.getAllRondas(partida.getId());
		rondaDAO.close();
		// 3 + 10 + 3 + 11 + 1 = 28 rounds.
		assertEquals(28, rondas.size());
		StringBuilder orden = new StringBuilder();
		for (Ronda r : rondas)
			orden.append(r.getTipoRonda().getId()).append(':').append(r.getBazas()).append(' ');
		// Each entry is round type id and tricks: subida climbs 2 to 11 below the 12-card
		// normales, and bajada falls back from 11 to 1.
		assertEquals("1:1 1:1 1:1 2:2 2:3 2:4 2:5 2:6 2:7 2:8 2:9 2:10 2:11 3:12 3:12 3:12 "
				+ "4:11 4:10 4:9 4:8 4:7 4:6 4:5 4:4 4:3 4:2 4:1 5:12 ", orden.toString());

		PuntuacionDAO puntuacionDAO = new PuntuacionDAO(app);
		puntuacionDAO.open();
		// One score row per round per player: 28 × 3 = 84, and even the last round's row exists,
		// starting at 0.
		assertEquals(28 * 3, puntuacionDAO.getPuntuacion(partida.getId()).size());
		assertEquals(0, puntuacionDAO.getPuntuacion(partida.getId(), 28, eva.getId()).getPuntuacion());
		puntuacionDAO.close();

		assertEquals("1/28", text(ronda, R.id.tvRondaActual));
	}

	@Test
	public void recreationKeepsTheChosenPlayersAndTheOpenDialog()
	{
		for (String n : new String[] { "Ana", "Luis", "Eva", "Pablo" })
			jugador(n);
		// Built directly rather than from the menu so the controller can recreate the activity.
		ActivityController<NuevaPartidaActivity> controller = Robolectric.buildActivity(NuevaPartidaActivity.class).setup();
		click(marcar(controller.get(), 0, 1, 2), R.id.btnSeleccionar);
		// This second dialog is left open with Pablo ticked on top of the three already chosen.
		JugadorDialogSeleccion abierto = marcar(controller.get(), 3);

		// After recreate, the chosen list and a new but showing dialog with all four ids must both
		// be restored.
		controller.recreate();
		idle();
		assertEquals(List.of("Ana", "Luis", "Eva"), elegidos(controller.get()));
		JugadorDialogSeleccion repuesto = (JugadorDialogSeleccion) dialog();
		assertNotSame(abierto, repuesto);
		assertTrue(repuesto.isShowing());
		assertEquals(4, repuesto.getSelectedIds().length);
	}
}
