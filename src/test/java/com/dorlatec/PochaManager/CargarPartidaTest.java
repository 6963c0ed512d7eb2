/*
 * Robolectric tests of the saved-games screen and the data behind it. Each test builds games
 * through crearPartida, opens the list from the main menu, and checks what a row shows and that
 * tapping a row restores the game at its round in seating order. It also checks that deleting
 * removes a game's rounds, scores and seats, and that a version 1 database is upgraded so its
 * games still resume. The manager singleton is cleared before the list opens, so what the screen
 * shows comes from what earlier steps stored.
 */
package com.dorlatec.PochaManager;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.dorlatec.PochaManager.Domain.PartidaPochaManager;
import com.dorlatec.PochaManager.Domain.PartidaSvc;
import com.dorlatec.PochaManager.Infrastructure.Data.DBHelper;
import com.dorlatec.PochaManager.Infrastructure.Data.JugadorDAO;
import com.dorlatec.PochaManager.Infrastructure.Data.JugadorPartidaDAO;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Jugador;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Partida;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Puntuacion;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.TipoPalo;
import com.dorlatec.PochaManager.Infrastructure.Data.PartidaDAO;
import com.dorlatec.PochaManager.Infrastructure.Data.PuntuacionDAO;
import com.dorlatec.PochaManager.Infrastructure.Data.RondaDAO;
import com.dorlatec.PochaManager.UI.CargarPartidaActivity;
import com.dorlatec.PochaManager.UI.RondaPochaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CargarPartidaTest extends AppBase
{
	/** A game of 23 rounds for these players, seated in the order given. */
	private Partida partida(Jugador... jugadores)
	{
		// The arguments mean 1, 1 and 0 rounds of each kind in crearPartida's order. Three players
		// with one of each kind give 24 rounds; dropping the subastados rounds leaves 1 + 10 + 1 +
		// 11 = 23, the count the delete test expects.
		return crearPartida(1, 1, 0, false, false, jugadores).getPartida();
	}

	private CargarPartidaActivity cargar() throws Exception
	{
		// Clears the PartidaPochaManager singleton, so a resumed game has to be rebuilt from the
		// database rather than found in the manager still in memory.
		nuevaAplicacion();
		CargarPartidaActivity activity = fromMenu(R.id.btnCargarPartida, CargarPartidaActivity.class);
		// populateItems lays out the list's rows so getChildAt can reach them; without it the list
		// has no children under the test runner.
		shadowOf(activity.getListView()).populateItems();
		return activity;
	}

	/** The row of the game at this position; the list's first child is its header. */
	private View fila(CargarPartidaActivity activity, int posicion)
	{
		return activity.getListView().getChildAt(posicion + 1);
	}

	private RondaPochaActivity reanudar(CargarPartidaActivity activity, int posicion)
	{
		// Item click positions also count the header, hence the same +1 as in fila.
		shadowOf(activity.getListView()).performItemClick(posicion + 1);
		return next(activity, RondaPochaActivity.class);
	}

	private List<String> nombres(List<Jugador> jugadores)
	{
		List<String> nombres = new ArrayList<String>();
		for (Jugador j : jugadores)
			nombres.add(j.getNombre());
		return nombres;
	}

	/**
	 * Reads one player's stored seat in one game straight from the seating table, bypassing the
	 * screens.
	 */
	private int orden(long idPartida, Jugador jugador)
	{
		JugadorPartidaDAO dao = new JugadorPartidaDAO(app);
		dao.open();
		int orden = dao.getJugadorPartida(idPartida, jugador.getId()).getOrden();
		dao.close();
		return orden;
	}

	@Test
	public void listShowsStartDateTimeAndPlayers() throws Exception
	{
		partida(jugador("Eva"), jugador("Ana"), jugador("Luis"));
		CargarPartidaActivity activity = cargar();

		Partida guardada = new PartidaSvc(app).getAllPartidas().get(0);
		// The stored start date is formatted with the same patterns the row uses, so the check
		// does not depend on the clock or the time zone.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(guardada.getFechaInicio()), text(fila(activity, 0), R.id.tvFechaInicio));
		assertEquals(new SimpleDateFormat("HH:mm").format(guardada.getFechaInicio()), text(fila(activity, 0), R.id.tvHoraInicio));
		assertEquals("Eva, Ana, Luis", text(fila(activity, 0), R.id.tvJugadores));
	}

	@Test
	public void tappingAGameResumesItAtItsRoundInSeatingOrder() throws Exception
	{
		Jugador ana = jugador("Ana");
		Jugador luis = jugador("Luis");
		Jugador eva = jugador("Eva");
		// Eva is seated first although Ana was created first, so seating order and id order differ
		// here.
		partida(eva, ana, luis);
		PartidaPochaManager manager = PartidaPochaManager.getInstance();
		// Scores come back in player-id order, so index 0 is Ana: she made one trick and got -5 in
		// round 1.
		List<Puntuacion> ronda1 = manager.getPuntuacionesActuales();
		ronda1.get(0).setConseguido(1);
		ronda1.get(0).setPuntuacion(-5);
		manager.setPuntuaciones(ronda1);
		manager.setRondaActual(2);
		manager.setPaloActual(TipoPalo.Copas);
		// In round 2, index 1 is Luis, who bids 1; the game is left at round 2 with copas as the
		// suit.
		List<Puntuacion> ronda2 = manager.getPuntuacionesActuales();
		ronda2.get(1).setApuesta(1);
		manager.setPuntuaciones(ronda2);

		CargarPartidaActivity activity = cargar();
		RondaPochaActivity ronda = reanudar(activity, 0);

		Vibrator vibrador = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// Resuming vibrates for 200 ms, read back from the shadow vibrator service.
		assertEquals(200, shadowOf(vibrador).getMilliseconds());
		// The manager restored from the database seats the players as created, not in id order.
		assertEquals(Arrays.asList("Eva", "Ana", "Luis"), nombres(PartidaPochaManager.getInstance().getJugadores()));
		// Current round over the game's 23 rounds.
		assertEquals("2/23", text(ronda, R.id.tvRondaActual));
		View pagina = ((ViewFlipper) find(ronda, R.id.viewFlipper1)).getCurrentView();
		ViewGroup filas = (ViewGroup) find(pagina, R.id.lstPuntuaciones);
		assertEquals("Ana", text(filas.getChildAt(0), R.id.tvNombre));
		assertEquals(" (5)", text(filas.getChildAt(0), R.id.tvPuntosTotales));
		assertEquals("1/2", text(find(filas.getChildAt(1), R.id.nsPedidas), R.id.tvNumero));
		// The suit stored for round 2 shows as the selected-suit background on the copas button.
		assertEquals(R.drawable.shape_palo_selected, shadowOf(find(pagina, R.id.btnCopas).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aGameStillOpensFromTheListAfterReturningToIt()
	{
		partida(jugador("Eva"), jugador("Ana"), jugador("Luis"));
		ActivityController<CargarPartidaActivity> pantalla = Robolectric.buildActivity(CargarPartidaActivity.class).setup();
		// Runs the screen through stop and restart before the tap, so the list and its data must
		// still work once the screen is back in the foreground.
		pantalla.pause().stop().restart().start().resume();
		shadowOf(pantalla.get().getListView()).populateItems();

		reanudar(pantalla.get(), 0);
		assertEquals(Arrays.asList("Eva", "Ana", "Luis"), nombres(PartidaPochaManager.getInstance().getJugadores()));
	}

	@Test
	public void closingOneDaoLeavesAnotherOpenOneWorking()
	{
		// Two DAOs open on the same database; after the first one is closed, the second must still
		// be able to run its query.
		JugadorDAO jugadorDAO = new JugadorDAO(app);
		jugadorDAO.open();
		PartidaDAO partidaDAO = new PartidaDAO(app);
		partidaDAO.open();
		jugadorDAO.close();
		assertTrue(partidaDAO.getAllPartidas().isEmpty());
		partidaDAO.close();
	}

	@Test
	public void deleteAsksThenRemovesTheGameAndAllItsData() throws Exception
	{
		Jugador ana = jugador("Ana");
		Jugador luis = jugador("Luis");
		Jugador eva = jugador("Eva");
		long borrada = partida(ana, luis, eva).getId();
		long otra = partida(eva, luis, ana).getId();
		CargarPartidaActivity activity = cargar();

		// Row 0 is the game created first, as the id check after Yes shows; answering No leaves
		// both games stored.
		click(fila(activity, 0), R.id.delete);
		click(dialog(), R.id.btnNo);
		assertEquals(2, new PartidaSvc(app).getAllPartidas().size());

		click(fila(activity, 0), R.id.delete);
		click(dialog(), R.id.btnSi);
		List<Partida> partidas = new PartidaSvc(app).getAllPartidas();
		assertEquals(1, partidas.size());
		assertEquals(otra, partidas.get(0).getId());
		// The adapter drops the row at once, without the screen being reopened.
		assertEquals(1, activity.getListAdapter().getCount());

		RondaDAO rondaDAO = new RondaDAO(app);
		rondaDAO.open();
		// The deleted game's rounds, scores and seats are all gone, while the other game keeps its
		// 23 rounds and 3 seats.
		assertTrue(rondaDAO.getAllRondas(borrada).isEmpty());
		assertEquals(23, rondaDAO.getAllRondas(otra).size());
		rondaDAO.close();
		PuntuacionDAO puntuacionDAO = new PuntuacionDAO(app);
		puntuacionDAO.open();
		assertTrue(puntuacionDAO.getPuntuacion(borrada).isEmpty());
		puntuacionDAO.close();
		JugadorPartidaDAO jpDAO = new JugadorPartidaDAO(app);
		jpDAO.open();
		assertTrue(jpDAO.getJugadorPartida(borrada).isEmpty());
		assertEquals(3, jpDAO.getJugadorPartida(otra).size());
		jpDAO.close();
	}

	@Test
	public void aVersionOneDatabaseGainsSeatingByPlayerIdAndItsGamesResume() throws Exception
	{
		Jugador ana = jugador("Ana");
		Jugador luis = jugador("Luis");
		Jugador eva = jugador("Eva");
		Jugador pablo = jugador("Pablo");
		long primera = partida(eva, ana, luis).getId();
		long segunda = partida(pablo, eva, luis).getId();
		// Turns the stored file into a version 1 database by hand: the seating table is removed
		// and user_version is set to 1, so the next open through the app runs the upgrade.
		SQLiteDatabase v1 = SQLiteDatabase.openDatabase(app.getDatabasePath("pochamanager.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		v1.execSQL("DROP TABLE jugadorpartida");
		v1.setVersion(1);
		v1.close();

		CargarPartidaActivity activity = cargar();
		// The rebuilt seats follow player id, not the original seating. Ana, Luis and Eva got ids
		// in that order, so Eva, seated first, now sits third. In the second game Pablo, created
		// last, drops from first to third.
		assertEquals(1, orden(primera, ana));
		assertEquals(2, orden(primera, luis));
		assertEquals(3, orden(primera, eva));
		assertEquals(1, orden(segunda, luis));
		assertEquals(2, orden(segunda, eva));
		assertEquals(3, orden(segunda, pablo));

		// Row 0 is the first game here, and it now resumes in the id-based order Ana, Luis, Eva.
		reanudar(activity, 0);
		assertEquals(Arrays.asList("Ana", "Luis", "Eva"), nombres(PartidaPochaManager.getInstance().getJugadores()));
	}

	@Test
	public void downgradingToVersionOneDropsTheSeatingTable()
	{
		DBHelper helper = new DBHelper(app, null);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Calls onDowngrade from 2 to 1 directly. sqlite_master has one row per table, so a count
		// of zero means the seating table was dropped.
		helper.onDowngrade(db, 2, 1);
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "sqlite_master", "name = ?", new String[] { "jugadorpartida" }));
		helper.close();
	}
}
