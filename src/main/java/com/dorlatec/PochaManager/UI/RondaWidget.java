/*
 * Shows one round: a row of four suit buttons with at most one highlighted, plus one
 * PuntuacionNumberSelectWidget row per score. setViewData rebuilds the rows, getPuntuaciones reads
 * them back in row order, and actualizarPuntos refreshes their points. When a row reports a
 * change, the widget ranks the players by total points, writes each player's position back to the
 * rows, and sends the round number, tricks, summed bids and summed tricks won to the
 * OnRondaChangedListener. Choosing a suit highlights it, reports it to the
 * OnPaloSeleccionadoListener and refreshes the points.
 */
package com.dorlatec.PochaManager.UI;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dorlatec.PochaManager.Infrastructure.Data.Model.Jugador;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Puntuacion;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Ronda;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.TipoPalo;
import com.dorlatec.PochaManager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RondaWidget extends LinearLayout implements View.OnClickListener, PuntuacionNumberSelectWidget.OnPuntuacionCambiadaListener {
    interface OnPaloSeleccionadoListener {
        void onPaloSeleccionado(TipoPalo palo);
    }

    interface OnRondaChangedListener {
        /**
         * Carries the round number, the round's tricks, and the sums of bids and of tricks won
         * over all rows.
         */
        void onRondaChanged(int numRonda, int bazas, int pedidas, int conseguidas);
    }

    private OnPaloSeleccionadoListener psHandler;
    private OnRondaChangedListener rvHandler;

    public void setOnPaloSeleccionadoListener(OnPaloSeleccionadoListener handler) {
        this.psHandler = handler;
    }

    public void setOnRondaChangedListener(OnRondaChangedListener handler) {
        this.rvHandler = handler;
    }

    private LayoutInflater inflater;
    private LinearLayout lstPuntuaciones;
    private ImageButton btnOros;
    private ImageButton btnCopas;
    private ImageButton btnEspadas;
    private ImageButton btnBastos;
    /**
     * Tricks of the round last passed to setViewData; it is reported unchanged in onRondaChanged.
     */
    private int bazas;
    private List<Jugador> jugadores;
    /**
     * This field is not read or written anywhere in the class.
     */
    private Comparator<Jugador> jugComparator;
    private TipoPalo paloSeleccionado;

    public RondaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflater = LayoutInflater.from(context);
        this.inflater.inflate(R.layout.ronda_widget, this, true);
        initComponents();
    }

    private void initComponents() {
        lstPuntuaciones = (LinearLayout)findViewById(R.id.lstPuntuaciones);

        btnOros = (ImageButton)findViewById(R.id.btnOros);
        btnOros.setOnClickListener(this);

        btnCopas = (ImageButton)findViewById(R.id.btnCopas);
        btnCopas.setOnClickListener(this);

        btnEspadas = (ImageButton)findViewById(R.id.btnEspadas);
        btnEspadas.setOnClickListener(this);

        btnBastos = (ImageButton)findViewById(R.id.btnBastos);
        btnBastos.setOnClickListener(this);
    }

    public void setViewData(Ronda ronda, List<Jugador> jugadores, List<Puntuacion> puntuaciones) {
        // Any earlier rows are discarded, so calling this again fully replaces the displayed
        // round.
        this.bazas = ronda.getBazas();
        this.jugadores = jugadores;
        lstPuntuaciones.removeAllViews();
        for (Puntuacion punt : puntuaciones) {
            // The player is looked up by id in the list just stored, so jugadores must be set
            // before the loop; an unmatched id gives the row a null player.
            Jugador jugador = getJugador(punt.getIdJugador());
            PuntuacionNumberSelectWidget pw = new PuntuacionNumberSelectWidget(this.getContext());
            pw.setOnPuntuacionCambiadaListener(this);
            pw.setJugador(jugador);
            pw.setPuntuacion(punt, ronda.getBazas());
            pw.updatePuntosAsync();
            lstPuntuaciones.addView(pw);
        }
    }

    public List<Puntuacion> getPuntuaciones() {
        List<Puntuacion> puntuaciones = new ArrayList<Puntuacion>();
        for (int i = 0; i < lstPuntuaciones.getChildCount(); i++) {
            PuntuacionNumberSelectWidget pw = (PuntuacionNumberSelectWidget)lstPuntuaciones.getChildAt(i);
            puntuaciones.add(pw.getPuntuacion());
        }

        return puntuaciones;
    }

    private Jugador getJugador(long idJugador) {
        // A linear search that returns the first player with a matching id, or null when none
        // matches.
        Jugador jugador = null;
        for (Jugador j : jugadores) {
            if (j.getId() == idJugador) {
                jugador = j;
                break;
            }
        }

        return jugador;
    }

    public List<Jugador> getJugadores() {
        return jugadores;
    }

    public void setJugadores(List<Jugador> jugadores) {
        this.jugadores = jugadores;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOros: {
                // Each suit button performs the same three steps: highlight the suit, notify the
                // listener if one is set, then recompute the points.
                setPaloSeleccionado(TipoPalo.Oros);
                if (psHandler != null) {
                    psHandler.onPaloSeleccionado(TipoPalo.Oros);
                }
                actualizarPuntos();
            } break;
            case R.id.btnCopas: {
                setPaloSeleccionado(TipoPalo.Copas);
                if (psHandler != null) {
                    psHandler.onPaloSeleccionado(TipoPalo.Copas);
                }
                actualizarPuntos();
            } break;
            case R.id.btnEspadas: {
                setPaloSeleccionado(TipoPalo.Espadas);
                if (psHandler != null) {
                    psHandler.onPaloSeleccionado(TipoPalo.Espadas);
                }
                actualizarPuntos();
            } break;
            case R.id.btnBastos: {
                setPaloSeleccionado(TipoPalo.Bastos);
                if (psHandler != null) {
                    psHandler.onPaloSeleccionado(TipoPalo.Bastos);
                }
                actualizarPuntos();
            } break;
        }
    }

    public void setPaloSeleccionado(TipoPalo palo) {
        this.paloSeleccionado = palo;
        // All four buttons are reset to transparent first, so at most one suit stays highlighted.
        int transparentColor = ContextCompat.getColor(getContext(), android.R.color.transparent);
        btnOros.setBackgroundColor(transparentColor);
        btnCopas.setBackgroundColor(transparentColor);
        btnEspadas.setBackgroundColor(transparentColor);
        btnBastos.setBackgroundColor(transparentColor);

        // palo must not be null, since a switch on a null enum throws NullPointerException.
        switch (palo) {
            case Oros: {
                btnOros.setBackgroundResource(R.drawable.shape_palo_selected);
            } break;
            case Copas: {
                btnCopas.setBackgroundResource(R.drawable.shape_palo_selected);
            } break;
            case Espadas: {
                btnEspadas.setBackgroundResource(R.drawable.shape_palo_selected);
            } break;
            case Bastos: {
                btnBastos.setBackgroundResource(R.drawable.shape_palo_selected);
            } break;
        }
    }

    public TipoPalo getPaloSeleccionado() {
        return paloSeleccionado;
    }

    public void actualizarPuntos() {
        // Refreshes the rows one after another through updatePuntos; actualizarPuntosAsync below
        // calls updatePuntosAsync on each row instead.
        for (int i = 0; i < lstPuntuaciones.getChildCount(); i++) {
            PuntuacionNumberSelectWidget p = (PuntuacionNumberSelectWidget)lstPuntuaciones.getChildAt(i);
            p.updatePuntos();
        }
    }

    public void actualizarPuntosAsync() {
        for (int i = 0; i < lstPuntuaciones.getChildCount(); i++) {
            PuntuacionNumberSelectWidget p = (PuntuacionNumberSelectWidget)lstPuntuaciones.getChildAt(i);
            p.updatePuntosAsync();
        }
    }

    @Override
    public void onPuntuacionCambiada() {
        setPosicionesJugadores();
    }

    private void setPosicionesJugadores() {
        Map<Jugador, Integer> puntos = new LinkedHashMap<Jugador, Integer>();
        int pedidas = 0, conseguidas = 0, numRonda = 0;
        for (int i = 0; i < lstPuntuaciones.getChildCount(); i++) {
            PuntuacionNumberSelectWidget p = (PuntuacionNumberSelectWidget)lstPuntuaciones.getChildAt(i);
            // Totals are keyed by player in row order, and the LinkedHashMap keeps that order,
            // which getPosiciones uses to break ties.
            puntos.put(p.getJugador(), p.getPuntosTotales());
            pedidas += p.getPuntuacion().getApuesta();
            conseguidas += p.getPuntuacion().getConseguido();
            // The round number comes from the last row; with no rows it stays 0, along with both
            // sums.
            numRonda = (int)p.getPuntuacion().getNumRonda();
        }

        LinkedHashMap<Jugador, Integer> posiciones = getPosiciones(puntos);
        // Only players that received a position are updated; the check keeps setPosicion from
        // being given null.
        for (int i = 0; i < lstPuntuaciones.getChildCount(); i++) {
            PuntuacionNumberSelectWidget p = (PuntuacionNumberSelectWidget)lstPuntuaciones.getChildAt(i);
            if (posiciones.containsKey(p.getJugador()))
                p.setPosicion(posiciones.get(p.getJugador()));
        }

        if (this.rvHandler != null) {
            this.rvHandler.onRondaChanged(numRonda, this.bazas, pedidas, conseguidas);
        }
    }

    private LinkedHashMap<Jugador, Integer> getPosiciones(Map<Jugador, Integer> puntos) {
        // The entries of puntos are removed as players are placed, so the map passed in ends up
        // empty.
        List<Jugador> lstJugadores = new ArrayList<Jugador>(puntos.keySet());
        List<Integer> lstPuntos = new ArrayList<Integer>(puntos.values());
        // Sorting and then reversing puts the totals in descending order, so position 1 goes to
        // the highest total.
        Collections.sort(lstPuntos);
        Collections.reverse(lstPuntos);
        int cont = 1;
        LinkedHashMap<Jugador, Integer> posiciones = new LinkedHashMap<Jugador, Integer>();
        // For each total, the first remaining player with that total, in row order, gets the next
        // position; ties get consecutive distinct positions. Example: A=10, B=25, C=10 sorts to
        // 25, 10, 10, giving B=1, A=2, C=3.
        for (Integer val : lstPuntos) {
            Iterator<Jugador> jugadorIt = lstJugadores.iterator();
            while (jugadorIt.hasNext()) {
                Jugador key = jugadorIt.next();
                // equals compares the Integer values; == would compare the boxed objects.
                if (puntos.get(key).equals(val)) {
                    puntos.remove(key);
                    lstJugadores.remove(key);
                    posiciones.put(key, cont++);
                    // Leaving the loop right after removing from lstJugadores keeps the iterator
                    // from being used on the modified list, which would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }

        return posiciones;
    }
}
