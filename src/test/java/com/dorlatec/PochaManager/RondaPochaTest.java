/*
 * Drives the round screen of the three-player game set up before each test. It exercises the
 * per-row bid and trick selectors, the suit buttons, next and previous navigation with wraparound,
 * saving on pause, the score table and the tap and long-press controls of PuntuacionWidget. Tests
 * compare the views of the ViewFlipper's current page with rows read back through the DAOs. Rows
 * 0, 1 and 2 are Ana, Luis and Eva, the order passed to crearPartida. The scores asserted follow
 * one pattern: a met bid of n gives 10 + 5n, and missing by k gives -5k.
 */
package com.dorlatec.PochaManager;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorlatec.PochaManager.Domain.PartidaPochaManager;
import com.dorlatec.PochaManager.Domain.PartidaSvc;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Jugador;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Puntuacion;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.TipoPalo;
import com.dorlatec.PochaManager.Infrastructure.Data.PuntuacionDAO;
import com.dorlatec.PochaManager.Infrastructure.Data.RondaDAO;
import com.dorlatec.PochaManager.UI.PuntuacionWidget;
import com.dorlatec.PochaManager.UI.RondaPochaActivity;
import com.dorlatec.PochaManager.UI.TablaPuntuacionActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A game of Ana, Luis and Eva: 23 rounds, una baza first, Oros triple and Copas doble. */
public class RondaPochaTest extends AppBase
{
	private Jugador ana, luis, eva;
	private PartidaPochaManager manager;
	private ActivityController<RondaPochaActivity> controller;
	private RondaPochaActivity activity;

	@Before
	public void partida()
	{
		ana = jugador("Ana");
		luis = jugador("Luis");
		eva = jugador("Eva");
		manager = crearPartida(1, 1, 0, true, true, ana, luis, eva);
		controller = Robolectric.buildActivity(RondaPochaActivity.class).setup();
		activity = controller.get();
		idle();
	}

	private View fila(int jugador)
	{
		// Only the page the flipper currently shows is searched, so rows belong to the displayed
		// round.
		View pagina = ((ViewFlipper) find(activity, R.id.viewFlipper1)).getCurrentView();
		return ((ViewGroup) find(pagina, R.id.lstPuntuaciones)).getChildAt(jugador);
	}

	private void pulsar(int jugador, int selector, int boton)
	{
		click(find(fila(jugador), selector), boton);
	}

	private int indicador(int id)
	{
		// The resource id the drawable was created from lets the test compare indicators with
		// R.drawable constants.
		return shadowOf(((ImageView) find(activity, id)).getDrawable()).getCreatedFromResId();
	}

	private Puntuacion guardada(long numRonda, Jugador jugador)
	{
		PuntuacionDAO dao = new PuntuacionDAO(app);
		dao.open();
		Puntuacion p = dao.getPuntuacion(manager.getPartida().getId(), numRonda, jugador.getId());
		dao.close();
		return p;
	}

	/** Round 1 made valid: Ana bids 0 and wins the trick. */
	private void rondaUnoValida()
	{
		// The round has one trick and every bid stays 0, so giving Ana the one won trick makes the
		// won total match; she scores -5 for missing by one.
		pulsar(0, R.id.nsConseguidas, R.id.btnMas);
	}

	@Test
	public void bidsAndTricksUpdatePointsTotalsPositionsAndHeader()
	{
		assertEquals("1/23", text(activity, R.id.tvRondaActual));
		assertEquals("1", text(activity, R.id.tvNumBazas));

		pulsar(1, R.id.nsPedidas, R.id.btnMas);
		assertEquals("1/1", text(find(fila(1), R.id.nsPedidas), R.id.tvNumero));
		assertEquals("-5", text(fila(1), R.id.tvPuntos));
		// Bids now total 1, equal to the 1 trick, so the bid indicator is red; won tricks total 0,
		// so that one is red too.
		assertEquals(R.drawable.circle_red, indicador(R.id.ivPedidas));
		assertEquals(R.drawable.circle_red, indicador(R.id.ivConseguidas));

		pulsar(1, R.id.nsConseguidas, R.id.btnMas);
		// Luis bid 1 and won it: 10 + 5 = 15, putting him first ahead of Ana.
		assertEquals("15", text(fila(1), R.id.tvPuntos));
		assertEquals(" (15)", text(fila(1), R.id.tvPuntosTotales));
		assertEquals("1º - ", text(fila(1), R.id.tvPosicion));
		assertEquals("2º - ", text(fila(0), R.id.tvPosicion));
		assertEquals(R.drawable.circle_green, indicador(R.id.ivConseguidas));

		pulsar(1, R.id.nsPedidas, R.id.btnMenos);
		// Luis's bid back at 0 makes the bid total 0, no longer equal to 1 trick, so the indicator
		// turns green.
		assertEquals(R.drawable.circle_green, indicador(R.id.ivPedidas));
	}

	@Test
	public void theSuitIsMarkedStoredAndMultipliesThePoints()
	{
		pulsar(0, R.id.nsPedidas, R.id.btnMas);
		pulsar(0, R.id.nsConseguidas, R.id.btnMas);
		View pagina = ((ViewFlipper) find(activity, R.id.viewFlipper1)).getCurrentView();

		click(pagina, R.id.btnOros);
		// Bid 1 made is worth 15; Oros triples it to 45, Copas doubles it to 30, Espadas leaves
		// 15.
		assertEquals("45", text(fila(0), R.id.tvPuntos));
		assertEquals(R.drawable.shape_palo_selected, shadowOf(find(pagina, R.id.btnOros).getBackground()).getCreatedFromResId());
		click(pagina, R.id.btnCopas);
		assertEquals("30", text(fila(0), R.id.tvPuntos));
		click(pagina, R.id.btnEspadas);
		assertEquals("15", text(fila(0), R.id.tvPuntos));
		// Deselected suit buttons fall back to a plain colour background.
		assertEquals(ColorDrawable.class, find(pagina, R.id.btnCopas).getBackground().getClass());

		RondaDAO dao = new RondaDAO(app);
		dao.open();
		// Only the last suit chosen is stored for the round.
		assertEquals(TipoPalo.Espadas, dao.getRonda(manager.getPartida().getId(), 1).getPalo());
		dao.close();
	}

	@Test
	public void siguienteIsRefusedUntilTheRoundAddsUpAndBothWrapAround()
	{
		click(activity, R.id.btnSiguiente);
		// With no tricks won, the total 0 does not match the 1 trick, so Siguiente is refused and
		// the round stays at 1.
		assertEquals(app.getString(R.string.datos_incorrectos), toast());
		assertEquals("1/23", text(activity, R.id.tvRondaActual));

		rondaUnoValida();
		click(activity, R.id.btnSiguiente);
		assertEquals("2/23", text(activity, R.id.tvRondaActual));
		assertEquals(2, new PartidaSvc(app).getAllPartidas().get(0).getRondaActual());
		assertEquals(1, guardada(1, ana).getConseguido());
		assertEquals(-5, guardada(1, ana).getPuntuacion());
		// Ana's total in round 2 is -5 from round 1 plus 10 for her default bid of 0 made there,
		// giving 5.
		assertEquals(" (5)", text(fila(0), R.id.tvPuntosTotales));

		// From round 2 the first press goes to 1 and the second wraps to 23, which is also stored
		// as the current round.
		click(activity, R.id.btnAnterior);
		click(activity, R.id.btnAnterior);
		assertEquals("23/23", text(activity, R.id.tvRondaActual));
		assertEquals(23, new PartidaSvc(app).getAllPartidas().get(0).getRondaActual());

		// Minus from 0 wraps to 1 in this one-trick round, which makes it valid so Siguiente wraps
		// back to 1.
		pulsar(2, R.id.nsConseguidas, R.id.btnMenos);
		click(activity, R.id.btnSiguiente);
		assertEquals("1/23", text(activity, R.id.tvRondaActual));
		assertEquals(1, guardada(23, eva).getConseguido());
	}

	@Test
	public void leavingTheScreenSavesItsScores()
	{
		pulsar(1, R.id.nsPedidas, R.id.btnMas);
		// Pausing alone must store the bid, without pressing Siguiente.
		controller.pause();
		assertEquals(1, guardada(1, luis).getApuesta());
	}

	@Test
	public void theScoreTableShowsEveryRoundTotalsPositionsAndTheCurrentRound()
	{
		rondaUnoValida();
		click(activity, R.id.btnSiguiente);
		click(activity, R.id.tlDatosRonda);
		TablaPuntuacionActivity tabla = next(activity, TablaPuntuacionActivity.class);

		TableLayout tb = (TableLayout) find(tabla, R.id.tbPuntos);
		// One header row plus one row per round: 1 + 23 = 24.
		assertEquals(24, tb.getChildCount());
		TableRow cabecera = (TableRow) tb.getChildAt(0);
		// Columns follow the standings, not seating: Luis 20, Eva 20 and Ana 5, so Ana lands in
		// the last column.
		assertEquals("1º - Luis", ((TextView) cabecera.getChildAt(2)).getText().toString());
		assertEquals("2º - Eva", ((TextView) cabecera.getChildAt(3)).getText().toString());
		assertEquals("3º - Ana", ((TextView) cabecera.getChildAt(4)).getText().toString());

		TableRow ronda1 = (TableRow) tb.getChildAt(1);
		assertEquals("1", ((TextView) ronda1.getChildAt(0)).getText().toString());
		ViewGroup celdaAna = (ViewGroup) ronda1.getChildAt(4);
		assertEquals("-5", ((TextView) celdaAna.getChildAt(0)).getText().toString());
		assertEquals("-5", ((TextView) celdaAna.getChildAt(1)).getText().toString());
		ViewGroup celdaLuisRonda2 = (ViewGroup) ((TableRow) tb.getChildAt(2)).getChildAt(2);
		// In this cell the running total (10 + 10 = 20) comes before the round's own points (10).
		assertEquals("20", ((TextView) celdaLuisRonda2.getChildAt(0)).getText().toString());
		assertEquals("10", ((TextView) celdaLuisRonda2.getChildAt(1)).getText().toString());
		// Only the current round's row, round 2, gets the translucent white background.
		assertEquals(0x64FFFFFF, ((ColorDrawable) tb.getChildAt(2).getBackground()).getColor());
		assertEquals(null, tb.getChildAt(1).getBackground());

		shadowOf(activity).clickMenuItem(R.id.opTablaPuntuaciones);
		next(activity, TablaPuntuacionActivity.class);
	}

	@Test
	public void seekBarRowCountsTapsUpAndLongPressesDownWithWrapping()
	{
		// The widget is built by hand on round 2, which has 2 tricks, with Ana's round 1 set to -5
		// in memory.
		manager.setRondaActual(2);
		Puntuacion puntuacion = manager.getPuntuacionesActuales().get(0);
		manager.getPuntuaciones(1).get(0).setPuntuacion(-5);
		PuntuacionWidget widget = new PuntuacionWidget(activity);
		widget.setJugador(ana);
		widget.setPuntuacion(puntuacion, 2);
		assertEquals("0/2", text(widget, R.id.tvApuesta));

		find(widget, R.id.tvApuesta).performClick();
		// A tap raises the bid; bid 1 with 0 won gives -5, for a total of -5 + -5 = -10.
		assertEquals("1/2", text(widget, R.id.tvApuesta));
		assertEquals("0/1", text(widget, R.id.tvConseguido));
		assertEquals("-5", text(widget, R.id.tvPuntos));
		assertEquals(" (-10)", text(widget, R.id.tvPuntosTotales));
		find(widget, R.id.tvApuesta).performClick();
		find(widget, R.id.tvApuesta).performClick();
		// Two more taps go 1, 2, then wrap to 0.
		assertEquals("0/2", text(widget, R.id.tvApuesta));

		find(widget, R.id.tvApuesta).performLongClick();
		// A long press lowers the count, wrapping from 0 to the maximum of 2.
		assertEquals("2/2", text(widget, R.id.tvApuesta));
		find(widget, R.id.tvConseguido).performLongClick();
		assertEquals("2/2", text(widget, R.id.tvConseguido));
		assertEquals("20", text(widget, R.id.tvPuntos));
		// Bid 2 made gives 20, and the total becomes -5 + 20 = 15.
		assertEquals(" (15)", text(widget, R.id.tvPuntosTotales));
		assertEquals(2, widget.getPuntuacion().getConseguido());
	}
}
