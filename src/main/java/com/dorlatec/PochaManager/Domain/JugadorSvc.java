/*
 * Wraps JugadorDAO for listing, creating, updating and deleting players. Each method opens the DAO
 * before its single call and closes it afterwards, so no connection stays open between calls.
 * Deletion first asks PartidaSvc how many games the player appears in.
 */
package com.dorlatec.PochaManager.Domain;

import android.content.Context;

import com.dorlatec.PochaManager.Infrastructure.Data.JugadorDAO;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Jugador;

import java.util.List;

public class JugadorSvc
{
    private Context context = null;
    private JugadorDAO jugadorDAO = null;

    public JugadorSvc(Context context)
    {
        this.context = context;
        jugadorDAO = new JugadorDAO(context);
    }

    public List<Jugador> getJugadoresPartida(long idPartida)
    {
        jugadorDAO.open();

        List<Jugador> lstJugadores = jugadorDAO.getJugadoresPartida(idPartida);

        jugadorDAO.close();

        return lstJugadores;
    }

    public List<Jugador> getAllJugadores()
    {
        jugadorDAO.open();

        List<Jugador> lstJugadores = jugadorDAO.getAllJugadores();

        jugadorDAO.close();

        return lstJugadores;
    }

    public Jugador createJugador(String nombre, int color)
    {
        jugadorDAO.open();

        Jugador j = jugadorDAO.createJugador(nombre, color);

        jugadorDAO.close();

        return j;
    }

    public boolean updateJugador(Jugador jugador)
    {
        jugadorDAO.open();

        boolean result = jugadorDAO.updateJugador(jugador);

        jugadorDAO.close();

        return result;
    }

    /**
     * Returns false without touching the player table when the player is in at least one game.
     * When the count is zero, it returns whatever deleteJugador reports, so a player with recorded
     * games is never removed here.
     */
    public boolean deleteJugadorIfPossible(Jugador jugador)
    {
        boolean result = false;

        PartidaSvc partSvc = new PartidaSvc(context);
        int numPartidas = partSvc.getNumPartidasJugador(jugador.getId());

        if(numPartidas == 0)
        {
            jugadorDAO.open();

            result = jugadorDAO.deleteJugador(jugador);

            jugadorDAO.close();
        }

        return result;
    }

}
