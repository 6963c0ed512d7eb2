/*
 * Keeps one Pocha game in memory as a process-wide singleton: the game record, its rounds, its
 * players, per-player round scores and seating order. The game is either loaded by cargarPartida
 * or created and persisted by crearPartida. init(context) must run first, because it builds the
 * DAOs and comparators that every other method uses. Round lookups binary-search the rounds list
 * by round number, and previous/next lookups wrap between the first and last round. Score queries
 * filter or search the shared puntuaciones list, re-sorting it in place; getPuntos and
 * getPosicionJugadores turn bids, results and suit into points and a ranking.
 */
package com.dorlatec.PochaManager.Domain;

import android.content.Context;

import com.dorlatec.PochaManager.Infrastructure.Data.JugadorDAO;
import com.dorlatec.PochaManager.Infrastructure.Data.JugadorPartidaDAO;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Jugador;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.JugadorPartida;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Partida;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Puntuacion;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Ronda;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.TipoPalo;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.TipoRonda;
import com.dorlatec.PochaManager.Infrastructure.Data.PartidaDAO;
import com.dorlatec.PochaManager.Infrastructure.Data.PuntuacionDAO;
import com.dorlatec.PochaManager.Infrastructure.Data.RondaDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PartidaPochaManager
{
	
	public static final int MAX_JUGADORES=6;
	public static final int MIN_JUGADORES=3;
	
	// Instancia unica de PartidaPochaManager
	private static PartidaPochaManager instancia = null;


	/**
	 * The DAOs are assigned only in init, so loading, creating or saving before init fails with a
	 * NullPointerException.
	 */
	private PartidaDAO partidaDAO;
	private RondaDAO rondaDAO;
	private PuntuacionDAO puntuacionDAO;
	private JugadorDAO jugadorDAO;
    private JugadorPartidaDAO jugadorPartidaDAO;
	
	// Comparators
	private Comparator<Ronda> rondaComparator;
	/**
	 * Compares only game id and round number and ignores the player, so every player's score for
	 * one round matches a probe built from the game and round alone.
	 */
	private Comparator<Puntuacion> puntuacionComparator;
	/**
	 * Adds the player id to the key, so each (game, round, player) triple is unique and can be
	 * found by binary search in getPuntosTotales.
	 */
	private Comparator<Puntuacion> puntuacionTotalComparator;
	/**
	 * Orders players by id; used only to binary-search players in reordenarJugadores.
	 */
	private Comparator<Jugador> jugadorComparator;
	
	// Variables de instancia
	private Context appContext = null;
	private Partida partida = null;
	private List<Ronda> rondas = null;
    private List<JugadorPartida> jugPartida = null;
	/**
	 * Holds the players in seating order once reordenarJugadores has run.
	 */
	private List<Jugador> jugadores = null;
	/**
	 * Holds one entry per round per player. The getters below re-sort this list in place, so its
	 * order depends on which getter ran last.
	 */
	private List<Puntuacion> puntuaciones = null;
	
	// UseCases
	private UCInfoPartidaPocha ucInfoPartida;
	
	
	private PartidaPochaManager()
	{
	}
	
	public static PartidaPochaManager getInstance()
	{
		if(instancia == null)
			instancia = new PartidaPochaManager();

		return instancia;
	}
	
	/**
	 * Requires init. Opens all five DAOs, reads everything stored for idPartida, and rebuilds
	 * UCInfoPartidaPocha from the player count and the stored number of UnaBaza, Cima and
	 * Subastados rounds, so the derived round totals match those used at creation.
	 */
	public void cargarPartida(long idPartida)
	{
		partidaDAO.open();
		rondaDAO.open();
		jugadorDAO.open();
        jugadorPartidaDAO.open();
		puntuacionDAO.open();
		
		partida = partidaDAO.getPartida(idPartida);		
		rondas = rondaDAO.getAllRondas(idPartida);
		jugadores = jugadorDAO.getJugadoresPartida(idPartida);
		puntuaciones = puntuacionDAO.getPuntuacion(idPartida);
        jugPartida = jugadorPartidaDAO.getJugadorPartida(idPartida);

        // Needs both jugadores and jugPartida already read, so it must stay after those two loads.
        reordenarJugadores();
		
		// Cima rounds are passed in the max-bazas position, matching the argument order used by
		// crearPartida.
		int numRondasMaxBazas = rondaDAO.getNumRondas(idPartida, TipoRonda.Cima);
		int numRondasUnaBaza = rondaDAO.getNumRondas(idPartida, TipoRonda.UnaBaza);
        int numRondasSubastados = rondaDAO.getNumRondas(idPartida, TipoRonda.Subastados);
		
		this.ucInfoPartida = new UCInfoPartidaPocha(jugadores.size(), numRondasUnaBaza, numRondasMaxBazas, numRondasSubastados);

        jugadorPartidaDAO.close();
		jugadorDAO.close();
		partidaDAO.close();
		rondaDAO.close();
		puntuacionDAO.close();
	}
		
	/**
	 * Persists a new game, then one player-order row per player, then every round in sequence with
	 * a zeroed score for each player. Requires init.
	 */
	public void crearPartida(	List<Jugador> jugadores, int numRondasUnaBaza, int numRondasMaxBazas, int numRondasSubastados,
								boolean isOrosTriple, boolean isCopasDoble)
	{
		this.jugadores = jugadores;
		
		// Crear caso de uso informacion partida
		this.ucInfoPartida = new UCInfoPartidaPocha(jugadores.size(), numRondasUnaBaza, numRondasMaxBazas, numRondasSubastados);
		
		partidaDAO.open();
		this.partida = partidaDAO.createPartida(isOrosTriple, isCopasDoble);
		partidaDAO.close();

        jugadorPartidaDAO.open();

        jugPartida = new ArrayList<JugadorPartida>();

        for (int i = 0; i < jugadores.size(); i++)
        {
            Jugador j = jugadores.get(i);
            // Seating order is 1-based and taken from the position in the given list, so the first
            // entry plays first. getPartida() returns the game created just above.
            JugadorPartida jp = jugadorPartidaDAO.createJugadorPartida(getPartida().getId(), j.getId(), i+1);
            jugPartida.add(jp);
        }

		jugadorPartidaDAO.close();

        // Sorts the caller's list by player id in place, then replaces this.jugadores with a new
        // list in seating order.
        reordenarJugadores();
				
		// Inicializar Rondas y Puntuaciones
		rondaDAO.open();
		puntuacionDAO.open();
		
		rondas = new ArrayList<Ronda>();
		puntuaciones = new ArrayList<Puntuacion>();
		// Running 1-based round number carried across all five round blocks. Rounds therefore
		// number consecutively in the order UnaBaza, Ascenso, Cima, Descenso, Subastados.
		long numRonda = 1;
		
		// Rondas 1 baza
		for(int i = 0; i < this.ucInfoPartida.getRondasUnaBaza(); i++)
		{
			Ronda ronda = rondaDAO.createRonda(partida.getId(), numRonda, TipoPalo.NoDefinido, TipoRonda.UnaBaza, 1);
			rondas.add(ronda);
			
			// Por cada jugador establecer puntuacion inicial
			for(int j = 0; j < jugadores.size(); j++)
			{
				// Creates a score row per player for every round, giving rounds × players rows;
				// the lookups below assume these rows exist.
				Puntuacion puntuacion = puntuacionDAO.createPuntuacion(partida.getId(), numRonda, jugadores.get(j).getId(), 0, 0, 0);
				puntuaciones.add(puntuacion);
			}
			
			numRonda++;
		}
		
		// Rondas subida
		for(int i = 0; i < this.ucInfoPartida.getRondasSubida(); i++)
		{
			// Ascending rounds start at 2 bazas: with three such rounds they get 2, 3 and 4.
			Ronda ronda = rondaDAO.createRonda(partida.getId(), numRonda, TipoPalo.NoDefinido, TipoRonda.Ascenso, (i+2));
			rondas.add(ronda);
			
			// Por cada jugador establecer puntuacion inicial
			for(int j = 0; j < jugadores.size(); j++)
			{
				Puntuacion puntuacion = puntuacionDAO.createPuntuacion(partida.getId(), numRonda, jugadores.get(j).getId(), 0, 0, 0);
				puntuaciones.add(puntuacion);
			}
			
			numRonda++;
		}
		
		// Rondas normales
		for(int i = 0; i < this.ucInfoPartida.getRondasNormales(); i++)
		{
			Ronda ronda = rondaDAO.createRonda(partida.getId(), numRonda, TipoPalo.NoDefinido, TipoRonda.Cima, this.ucInfoPartida.getNumBazasNormales());
			rondas.add(ronda);
			
			// Por cada jugador establecer puntuacion inicial
			for(int j = 0; j < jugadores.size(); j++)
			{
				Puntuacion puntuacion = puntuacionDAO.createPuntuacion(partida.getId(), numRonda, jugadores.get(j).getId(), 0, 0, 0);
				puntuaciones.add(puntuacion);
			}
			
			numRonda++;
		}
		
		// Rondas bajada
		for(int i = 0; i < this.ucInfoPartida.getRondasBajada(); i++)
		{
			// Descending rounds count down to 1: with getRondasBajada() = 3 they get 3, 2 and 1.
			Ronda ronda = rondaDAO.createRonda(partida.getId(), numRonda, TipoPalo.NoDefinido, TipoRonda.Descenso, (this.ucInfoPartida.getRondasBajada()-i));
			rondas.add(ronda);
			
			// Por cada jugador establecer puntuacion inicial
			for(int j = 0; j < jugadores.size(); j++)
			{
				Puntuacion puntuacion = puntuacionDAO.createPuntuacion(partida.getId(), numRonda, jugadores.get(j).getId(), 0, 0, 0);
				puntuaciones.add(puntuacion);
			}
			
			numRonda++;
		}

        // Rondas subastados
        for(int i = 0; i < this.ucInfoPartida.getRondasSubastados(); i++)
        {
            Ronda ronda = rondaDAO.createRonda(partida.getId(), numRonda, TipoPalo.NoDefinido, TipoRonda.Subastados, this.ucInfoPartida.getNumBazasNormales());
            rondas.add(ronda);

            // Por cada jugador establecer puntuacion inicial
            for(int j = 0; j < jugadores.size(); j++)
            {
                Puntuacion puntuacion = puntuacionDAO.createPuntuacion(partida.getId(), numRonda, jugadores.get(j).getId(), 0, 0, 0);
                puntuaciones.add(puntuacion);
            }

            numRonda++;
        }
		
		puntuacionDAO.close();
		rondaDAO.close();
	}
	
	// METODOS DE INSTANCIA
	public Context getAppContext()
	{
		if(appContext == null)
			throw new IllegalStateException("Se debe llamar a init(context)");
			
		return appContext;
	}
	
	/**
	 * Only the first call takes effect. Later calls, even with another context, keep the first
	 * context, DAOs and comparators.
	 */
	public void init(Context contexto)
	{
		if(appContext == null)
		{
			this.appContext = contexto;
				
			this.partidaDAO = new PartidaDAO(contexto);
			this.rondaDAO = new RondaDAO(contexto);
			this.puntuacionDAO = new PuntuacionDAO(contexto);
			this.jugadorDAO = new JugadorDAO(contexto);
            this.jugadorPartidaDAO = new JugadorPartidaDAO(contexto);
							
			// Comparator de rondas
			rondaComparator = new Comparator<Ronda>()
			{
				/*
				 * Devuelve 1 si r1>r2
				 *         -1 si r1<r2
				 *          0 si r1=r2
				 *          (non-Javadoc)
				 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
				 */
				@Override
				public int compare(Ronda r1, Ronda r2)
				{
					return Long.valueOf(r1.getNumRonda()).compareTo(Long.valueOf(r2.getNumRonda()));
				}
			};
			
			// Comparator de puntuaciones
			puntuacionComparator = new Comparator<Puntuacion>()
			{
				/*
				 * Devuelve 1 si p1>p2
				 *         -1 si p1<p2
				 *          0 si p1=p2
				 *          (non-Javadoc)
				 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
				 */
				@Override
				public int compare(Puntuacion punt1, Puntuacion punt2)
				{
					// Orden: 1. IdPartida -> 2. NumRonda
					
					int c = Long.valueOf(punt1.getIdPartida()).compareTo(Long.valueOf(punt2.getIdPartida()));
					
					if(c == 0)
					{
						c = Long.valueOf(punt1.getNumRonda()).compareTo(Long.valueOf(punt2.getNumRonda()));
					}
					
					return c;
						
				}
			};
			
			// Comparator de puntuaciones
			puntuacionTotalComparator = new Comparator<Puntuacion>()
			{
				/*
				 * Devuelve 1 si p1>p2
				 *         -1 si p1<p2
				 *          0 si p1=p2
				 *          (non-Javadoc)
				 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
				 */
				@Override
				public int compare(Puntuacion punt1, Puntuacion punt2)
				{
					// Orden: 1. IdPartida -> 2. NumRonda -> 3. IdJugador
					
					int c = Long.valueOf(punt1.getIdPartida()).compareTo(Long.valueOf(punt2.getIdPartida()));
					
					if(c == 0)
					{
						c = Long.valueOf(punt1.getNumRonda()).compareTo(Long.valueOf(punt2.getNumRonda()));
					}
					
					if(c == 0)
					{
						c = Long.valueOf(punt1.getIdJugador()).compareTo(Long.valueOf(punt2.getIdJugador()));
					}
					
					return c;
						
				}
			};
						
			// Comparator de jugadores
			jugadorComparator = new Comparator<Jugador>()
			{
				/*
				 * Devuelve 1 si j1>j2
				 *         -1 si j1<j2
				 *          0 si j1=j2
				 *          (non-Javadoc)
				 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
				 */
				@Override
				public int compare(Jugador j1, Jugador j2)
				{
					return Long.valueOf(j1.getId()).compareTo(Long.valueOf(j2.getId()));
				}
			};
		}
	}
	
	// GET & SET
	public Partida getPartida()
	{
		return partida;
	}
	
	public List<Jugador> getJugadores()
	{
		return jugadores;
	}
	
	public List<Ronda> getRondas()
	{
		return rondas;
	}
	
	/**
	 * Returns the scores of the round before the current one, wrapping from round 1 to the last
	 * round. For example, with 10 rounds and current round 1 it returns round 10. The sort
	 * reorders the shared list as a side effect.
	 */
	public List<Puntuacion> getPuntuacionesAnteriores()
	{
		// Ordenar la lista de puntuaciones para HACER UNA BUSQUEDA DICOTOMICA
		Collections.sort(puntuaciones, this.puntuacionComparator);
		
		List<Puntuacion> puntuacionesRonda = new ArrayList<Puntuacion>();
		Puntuacion matchPunt = new Puntuacion();
		
		long rondaActual = getPartida().getRondaActual();
		
		matchPunt.setIdPartida(getPartida().getId());
		
		if (rondaActual == 1)
		{
			matchPunt.setNumRonda(ucInfoPartida.getRondasTotales());
		}
		else
		{
			matchPunt.setNumRonda(rondaActual-1);
		}		

		// TODO: Posible busqueda dicotomica
		for(Puntuacion punt : puntuaciones)
		{
			if(this.puntuacionComparator.compare(punt, matchPunt) == 0)
			{
				if(!puntuacionesRonda.contains(punt))
				{
					puntuacionesRonda.add(punt);
				}
			}				
		}

		return puntuacionesRonda;
	}

    /**
     * Returns every player's score for the current round, found by linear scan.
     */
    public List<Puntuacion> getPuntuacionesActuales()
    {
        // Ordenar la lista de puntuaciones para HACER UNA BUSQUEDA DICOTOMICA
        Collections.sort(puntuaciones, this.puntuacionComparator);

        List<Puntuacion> puntuacionesRonda = new ArrayList<Puntuacion>();
        Puntuacion matchPunt = new Puntuacion();

        matchPunt.setNumRonda(getPartida().getRondaActual());
        matchPunt.setIdPartida(getPartida().getId());

        // TODO: Posible busqueda dicotomica
        for(Puntuacion punt : puntuaciones)
        {
            if(this.puntuacionComparator.compare(punt, matchPunt) == 0)
            {
                if(!puntuacionesRonda.contains(punt))
                {
                    puntuacionesRonda.add(punt);
                }
            }
        }

        return puntuacionesRonda;
    }
	
	/**
	 * Returns the scores of the round after the current one, wrapping from the last round back to
	 * round 1.
	 */
	public List<Puntuacion> getPuntuacionesSiguientes()
	{
		// Ordenar la lista de puntuaciones para HACER UNA BUSQUEDA DICOTOMICA
		Collections.sort(puntuaciones, this.puntuacionComparator);
		
		List<Puntuacion> puntuacionesRonda = new ArrayList<Puntuacion>();
		Puntuacion matchPunt = new Puntuacion();
		
		long rondaActual = getPartida().getRondaActual();
		
		matchPunt.setIdPartida(getPartida().getId());
		
		if (rondaActual == ucInfoPartida.getRondasTotales())
		{
			matchPunt.setNumRonda(1);
		}
		else
		{
			matchPunt.setNumRonda(rondaActual+1);
		}

		// TODO: Posible busqueda dicotomica
		for(Puntuacion punt : puntuaciones)
		{
			if(this.puntuacionComparator.compare(punt, matchPunt) == 0)
			{
				if(!puntuacionesRonda.contains(punt))
				{
					puntuacionesRonda.add(punt);
				}
			}				
		}
		
		return puntuacionesRonda;
	}
	
	/**
	 * Wraps from round 1 to the last round. If the number is absent from rondas, binarySearch
	 * returns a negative index and get throws IndexOutOfBoundsException.
	 */
	public Ronda getRondaAnterior()
	{
		long rondaActual = getPartida().getRondaActual();
		Ronda buscar = new Ronda();
				
		if (rondaActual == 1)
		{
			buscar.setNumRonda(ucInfoPartida.getRondasTotales());
		}
		else
		{
			buscar.setNumRonda(rondaActual-1);
		}
		
		// Busqueda dicotomica en la lista de rondas
		int idx = Collections.binarySearch(this.rondas, buscar, this.rondaComparator);
						
		return rondas.get(idx);
	}
	
	public Ronda getRondaActual()
	{
		Ronda buscar = new Ronda();
		buscar.setNumRonda(getPartida().getRondaActual());
		
		// Busqueda dicotomica en la lista de rondas
		int idx = Collections.binarySearch(this.rondas, buscar, this.rondaComparator);
						
		return rondas.get(idx);
	}
	
	/**
	 * Wraps from the last round back to round 1, with the same not-found behaviour as
	 * getRondaAnterior.
	 */
	public Ronda getRondaSiguiente()
	{
		long rondaActual = getPartida().getRondaActual();
		Ronda buscar = new Ronda();
			
		if(rondaActual == ucInfoPartida.getRondasTotales())
		{
			buscar.setNumRonda(1);
		}
		else
		{
			buscar.setNumRonda(rondaActual+1);
		}
		
		// Busqueda dicotomica en la lista de rondas
		int idx = Collections.binarySearch(this.rondas, buscar, this.rondaComparator);
						
		return rondas.get(idx);
	}
	
	/**
	 * The in-memory game changes before the update runs, so it holds the new round even when the
	 * update returns false.
	 */
	public boolean setRondaActual(long numRonda)
	{
		partida.setRondaActual(numRonda);
		partidaDAO.open();
		
		boolean resultado = partidaDAO.updatePartida(partida);
	
		partidaDAO.close();
		
		return resultado;
	}
	
	/**
	 * Mutates the Ronda object held in rondas itself, so getPuntos sees the new suit at once; the
	 * change is then persisted.
	 */
	public boolean setPaloActual(TipoPalo palo)
	{
		Ronda rActual = getRondaActual();
		rActual.setPalo(palo);
		rondaDAO.open();
		
		boolean resultado = rondaDAO.updateRonda(rActual);
	
		rondaDAO.close();
		
		return resultado;
	}
	
	/**
	 * Only writes to the database. The in-memory list reflects these values only when the objects
	 * passed in are the same ones returned by the getPuntuaciones methods, since those return
	 * references from puntuaciones.
	 */
	public void setPuntuaciones(List<Puntuacion> puntos)
	{
		puntuacionDAO.open();
		
		// Actualizamos su puntuacion		
		for (Puntuacion puntuacion : puntos)
		{		
			puntuacionDAO.updatePuntuacion(puntuacion);
		}
		
		puntuacionDAO.close();
	}
	
	/**
	 * Filters by an explicit round number with no wrap-around and no sort, so it works whatever
	 * order puntuaciones is in.
	 */
	public List<Puntuacion> getPuntuaciones(int numRonda)
	{
		List<Puntuacion> puntuacionesRonda = new ArrayList<Puntuacion>();
		Puntuacion matchPunt = new Puntuacion();
		
		matchPunt.setNumRonda(numRonda);
		matchPunt.setIdPartida(getPartida().getId());
		
		// TODO: Posible busqueda dicotomica
		for(Puntuacion punt : puntuaciones)
		{
			if(this.puntuacionComparator.compare(punt, matchPunt) == 0)
			{
				if(!puntuacionesRonda.contains(punt))
				{
					puntuacionesRonda.add(punt);
				}
			}				
		}

		return puntuacionesRonda;
	}
	
	/**
	 * A hit scores 10 plus 5 per trick bid; a miss scores -5 per trick of difference. numRonda is
	 * used only to find the round's suit, which then applies the suit multipliers when they are
	 * enabled for the game. For example, bid 2 and won 2 gives 20, or 60 in Oros with triple; bid
	 * 3 and won 1 gives -10, or -20 in Copas with double. NoDefinido gets no multiplier.
	 */
	public int getPuntos(long numRonda, int apuesta, int conseguido)
	{
		int puntos = 0;
		
		// Por cada acierto.. +5
		// Por cada fallo.. -5
		
		if(apuesta == conseguido)
		{
			puntos = 10 + apuesta * 5;			
		}
		else
		{
			try
			{
				puntos = Math.abs(apuesta-conseguido) * -5;
			}
			catch(Exception e)
			{
				// Silent
			}
		}
		
		Ronda buscar = new Ronda();
		buscar.setNumRonda(numRonda);
		
		// Busqueda dicotomica en la lista de rondas
		int idx = Collections.binarySearch(this.rondas, buscar, this.rondaComparator);
			
		TipoPalo palo = rondas.get(idx).getPalo();
		
		if(getPartida().isOrosTriple() && palo.equals(TipoPalo.Oros))
		{
			puntos *= 3;
		}
		
		if(getPartida().isCopasDoble() && palo.equals(TipoPalo.Copas))
		{
			puntos *= 2;
		}
		
		return puntos;
	}
	
	/**
	 * Sums the player's scores for rounds 1 through numRonda inclusive; numRonda = 3 adds rounds
	 * 1, 2 and 3. A round with no stored score adds 0. The sort reorders the shared list in place.
	 */
	public int getPuntosTotales(long numRonda, long idJugador)
	{		    
		// Ordenar la lista de puntuaciones para HACER UNA BUSQUEDA DICOTOMICA
		Collections.sort(puntuaciones, this.puntuacionTotalComparator);
		
		int puntTotal = 0;
		
		// TODO: Que no haga la busqueda dicotomica para cada una, hacerlo de un solo plumazo
		for(int i=0; i<numRonda; i++)
		{
			Puntuacion pBus = new Puntuacion();		
			pBus.setIdJugador(idJugador);
			pBus.setIdPartida(getPartida().getId());
			pBus.setNumRonda(i+1);
			
			// buscar puntuacion por numRonda
			int idx = Collections.binarySearch(this.puntuaciones, pBus, this.puntuacionTotalComparator);
				
			// Si no encontramos puntuacion para el jugador.. tiene 0 puntos
			if(idx > -1)
				puntTotal += puntuaciones.get(idx).getPuntuacion();
		}
		
		return puntTotal;
	}
	
	/**
	 * Totals each player up to and including the current round, sorts the totals in descending
	 * order, and gives each total the next position to the first remaining player in seating order
	 * who has it. Tied players get consecutive distinct positions: totals A=30, B=50, C=30 give B
	 * 1, A 2, C 3. The returned map iterates in rank order.
	 */
	public Map<Jugador, Integer> getPosicionJugadores()
	{		
		// Los jugadores con sus puntos a dia de hoy
		Map<Jugador, Integer> puntos = new LinkedHashMap<Jugador, Integer>();
		
		// Rellenar puntos
		for(Jugador jugador : jugadores)
		{
			puntos.put(jugador, getPuntosTotales(getPartida().getRondaActual(), jugador.getId()));
		}	
		
		
		// Devolver el map ordenado
		List<Jugador> lstJugadores = new ArrayList<Jugador>(puntos.keySet());
		List<Integer> lstPuntos = new ArrayList<Integer>(puntos.values());
		
		Collections.sort(lstPuntos);		
		Collections.reverse(lstPuntos);
				
		LinkedHashMap<Jugador, Integer> posiciones = new LinkedHashMap<Jugador, Integer>();

		int cont = 1;
        Iterator<Integer> puntosIt = lstPuntos.iterator();
        while(puntosIt.hasNext())
        {
        	Integer val = puntosIt.next();
        	Iterator<Jugador> jugadorIt = lstJugadores.iterator();
        	while(jugadorIt.hasNext())
        	{
        		Jugador key = jugadorIt.next();
        		if(puntos.get(key).equals(val))
        		{       			
        			// Removing the matched player keeps a tied total from matching the same player
        			// twice.
        			puntos.remove(key);
        			lstJugadores.remove(key);
        			
        			posiciones.put(key, cont);
        			cont++;
        			
        			// Leaving the inner loop right after the removal keeps jugadorIt from being
        			// advanced over a modified list.
        			break;
        		}
        	}
        }
        
        return posiciones;		
	}
	
	/**
	 * Returns null until cargarPartida or crearPartida has run.
	 */
	public UCInfoPartidaPocha getInfoPartida()
	{
		return ucInfoPartida;
	}

    /**
     * Sorts player-order rows by orden, then looks up each row's player by id, so the new
     * jugadores list follows seating order and has one entry per row. Every player id in
     * jugPartida must be present in jugadores, or get receives a negative index and throws.
     */
    private void reordenarJugadores()
    {
        // Ordenar segun el orden de la partida
        Collections.sort(jugPartida, new Comparator<JugadorPartida>() {
            @Override
            public int compare(JugadorPartida jp1, JugadorPartida jp2) {
                return Integer.valueOf(jp1.getOrden()).compareTo(Integer.valueOf(jp2.getOrden()));
            }
        });

        // Para hacer BusquedaDicotomica
        Collections.sort(jugadores, this.jugadorComparator);
        List<Jugador> lstJugadores = new ArrayList<Jugador>();

        for(int i = 0; i < jugPartida.size(); i++)
        {
            // buscar jugador por id
            Jugador jSearch = new Jugador();
            jSearch.setId(jugPartida.get(i).getIdJugador());
            int idx = Collections.binarySearch(jugadores, jSearch, jugadorComparator);

            lstJugadores.add(jugadores.get(idx));
        }

        jugadores = lstJugadores;
    }
}
