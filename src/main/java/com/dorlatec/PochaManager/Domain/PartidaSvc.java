/*
 * Handles game-level queries and the removal of a whole game. Each method opens the DAOs it needs
 * around its calls and closes them afterwards.
 */
package com.dorlatec.PochaManager.Domain;

import android.content.Context;

import com.dorlatec.PochaManager.Infrastructure.Data.JugadorPartidaDAO;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Partida;
import com.dorlatec.PochaManager.Infrastructure.Data.PartidaDAO;
import com.dorlatec.PochaManager.Infrastructure.Data.PuntuacionDAO;
import com.dorlatec.PochaManager.Infrastructure.Data.RondaDAO;

import java.util.List;

public class PartidaSvc
{
    private Context context = null;
    private PartidaDAO partidaDAO = null;
    private RondaDAO rondaDAO = null;
    private PuntuacionDAO puntuacionDAO = null;
    private JugadorPartidaDAO jugadorPartidaDAO = null;

    public PartidaSvc(Context context)
    {
        partidaDAO = new PartidaDAO(context);
        rondaDAO = new RondaDAO(context);
        puntuacionDAO = new PuntuacionDAO(context);
        jugadorPartidaDAO = new JugadorPartidaDAO(context);
    }

    public List<Partida> getAllPartidas()
    {
        partidaDAO.open();

        List<Partida> lstPartidas = partidaDAO.getAllPartidas();

        partidaDAO.close();

        return lstPartidas;
    }

    /**
     * Counts the games in which the player is registered. JugadorSvc allows deleting a player only
     * when this returns zero.
     */
    public int getNumPartidasJugador(long idJugador)
    {
        partidaDAO.open();

        int numPartidas = partidaDAO.getNumPartidasJugador(idJugador);

        partidaDAO.close();

        return numPartidas;
    }

    /**
     * Removes everything keyed by the game's id: scores, rounds and player-order rows first, then
     * the game record itself. All four DAOs are opened before any delete and closed after the last
     * one.
     */
    public void eliminarPartida(Partida p)
    {
        puntuacionDAO.open();
        rondaDAO.open();
        partidaDAO.open();
        jugadorPartidaDAO.open();

        puntuacionDAO.deletePuntuacionPartida(p.getId());
        rondaDAO.deleteRonda(p.getId());
        jugadorPartidaDAO.deleteJugadorPartida(p.getId());
        partidaDAO.deletePartida(p);

        puntuacionDAO.close();
        rondaDAO.close();
        partidaDAO.close();
        jugadorPartidaDAO.close();
    }
}
