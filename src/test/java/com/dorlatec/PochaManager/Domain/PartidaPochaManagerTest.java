/*
 * Tests of the scoring and round bookkeeping in PartidaPochaManager, and of the deck sizes and
 * round counts in UCInfoPartidaPocha. Each game test creates three players and a 24-round game
 * through AppBase, then writes scores round by round with puntos. The tests check points per bid
 * and suit, running totals, standings with ties, and how the previous and next rounds wrap between
 * the last round and the first.
 */
package com.dorlatec.PochaManager.Domain;

import com.dorlatec.PochaManager.AppBase;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Jugador;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Puntuacion;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.TipoPalo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class PartidaPochaManagerTest extends AppBase
{
	private PartidaPochaManager manager;
	private Jugador ana, luis, eva;

	/**
	 * Ana, Luis and Eva, seated Eva, Ana, Luis, one round of each kind: 1 + 10 + 1 + 11 + 1 = 24
	 * rounds. Each round's scores are listed by player id: Ana, Luis, Eva.
	 */
	private void partida(boolean orosTriple, boolean copasDoble)
	{
		ana = jugador("Ana");
		luis = jugador("Luis");
		eva = jugador("Eva");
		manager = crearPartida(1, 1, 1, orosTriple, copasDoble, eva, ana, luis);
	}

	/**
	 * Makes numRonda the current round, then overwrites each score by list index, so porJugador
	 * follows player-id order.
	 */
	private void puntos(long numRonda, int... porJugador)
	{
		manager.setRondaActual(numRonda);
		List<Puntuacion> ronda = manager.getPuntuacionesActuales();
		for (int i = 0; i < porJugador.length; i++)
			ronda.get(i).setPuntuacion(porJugador[i]);
		manager.setPuntuaciones(ronda);
	}

	@Test
	public void pointsRewardAnExactBidAndMultiplyOnlyTheEnabledSuits()
	{
		partida(false, true);
		// An exact bid scores 10 plus 5 per trick: 3 made 3 gives 25 and 0 made 0 gives 10. A miss
		// loses 5 per trick of difference, so 3 against 1 and 0 against 2 both give -10.
		assertEquals(25, manager.getPuntos(1, 3, 3));
		assertEquals(10, manager.getPuntos(1, 0, 0));
		assertEquals(-10, manager.getPuntos(1, 3, 1));
		assertEquals(-10, manager.getPuntos(1, 0, 2));

		manager.setPaloActual(TipoPalo.Oros);
		// Oros without the triple option scores a plain 10 + 5 * 2 = 20; copas with the double
		// option turns 20 into 40 and a -10 miss into -20.
		assertEquals(20, manager.getPuntos(1, 2, 2));
		manager.setPaloActual(TipoPalo.Copas);
		assertEquals(40, manager.getPuntos(1, 2, 2));
		assertEquals(-20, manager.getPuntos(1, 2, 0));
		assertEquals(20, manager.getPuntos(2, 2, 2));
	}

	@Test
	public void orosTriplesWhenTheGameEnablesIt()
	{
		partida(true, false);
		manager.setPaloActual(TipoPalo.Oros);
		// With the triple option, oros gives 20 * 3 = 60; copas stays at 20 because copasDoble is
		// off.
		assertEquals(60, manager.getPuntos(1, 2, 2));
		manager.setPaloActual(TipoPalo.Copas);
		assertEquals(20, manager.getPuntos(1, 2, 2));
	}

	@Test
	public void totalsAddRoundsUpToTheGivenOneAndPositionsBreakTiesBySeat()
	{
		partida(false, false);
		puntos(1, 15, 25, 25);
		puntos(2, 25, 0, 0);
		puntos(3, -5, 20, 5);

		// Ana's totals add her scores up to the given round: 15, then 15 + 25 = 40, then 40 - 5 =
		// 35, and 0 for round 0.
		assertEquals(15, manager.getPuntosTotales(1, ana.getId()));
		assertEquals(40, manager.getPuntosTotales(2, ana.getId()));
		assertEquals(35, manager.getPuntosTotales(3, ana.getId()));
		assertEquals(0, manager.getPuntosTotales(0, ana.getId()));

		// After round 2 Ana has 40, while Luis and Eva tie on 25. Eva ranks above Luis because she
		// is seated first, and tied players still get distinct positions.
		manager.setRondaActual(2);
		Map<Jugador, Integer> posiciones = manager.getPosicionJugadores();
		assertEquals(Arrays.asList(ana, eva, luis), new ArrayList<Jugador>(posiciones.keySet()));
		assertEquals(Arrays.asList(1, 2, 3), new ArrayList<Integer>(posiciones.values()));

		manager.setRondaActual(3);
		// After round 3 the totals are Luis 45, Ana 35 and Eva 30.
		assertEquals(Arrays.asList(luis, ana, eva), new ArrayList<Jugador>(manager.getPosicionJugadores().keySet()));
	}

	@Test
	public void roundsWrapAroundAtBothEnds()
	{
		partida(false, false);
		// In a 24-round game the round before 1 is 24 and the round after 24 is 1, and the
		// previous or next scores follow the same wrap, one per player.
		manager.setRondaActual(1);
		assertEquals(24, manager.getRondaAnterior().getNumRonda());
		assertEquals(24, manager.getPuntuacionesAnteriores().get(0).getNumRonda());
		assertEquals(2, manager.getRondaSiguiente().getNumRonda());

		manager.setRondaActual(24);
		assertEquals(1, manager.getRondaSiguiente().getNumRonda());
		assertEquals(3, manager.getPuntuacionesSiguientes().size());
		assertEquals(1, manager.getPuntuacionesSiguientes().get(0).getNumRonda());
		assertEquals(23, manager.getRondaAnterior().getNumRonda());
	}

	@Test
	public void theDeckAndTricksFollowThePlayerCount()
	{
		// Each row is derived from the player count. Three players share 36 cards, 12 each, and
		// rise for 10 rounds and fall for 11, so one round of each kind gives 1 + 10 + 1 + 11 + 1
		// = 24 rounds.
		int[][] esperado = {
				// jugadores, cartas, bazas normales, subida, bajada, rondas con 1 de cada
				{ 3, 36, 12, 10, 11, 24 },
				{ 4, 40, 10, 8, 9, 20 },
				{ 5, 40, 8, 6, 7, 16 },
				{ 6, 36, 6, 4, 5, 12 } };
		for (int[] e : esperado)
		{
			UCInfoPartidaPocha uc = new UCInfoPartidaPocha(e[0], 1, 1, 1);
			assertEquals(e[1], uc.getNumCartas());
			assertEquals(e[2], uc.getNumBazasNormales());
			assertEquals(e[3], uc.getRondasSubida());
			assertEquals(e[4], uc.getRondasBajada());
			assertEquals(e[5], uc.getRondasTotales());
		}
		// Seven players fall outside the table and get 0 cards.
		assertEquals(0, new UCInfoPartidaPocha(7).getNumCartas());
	}
}
