/*
 * Builds an on-screen score grid from the game state held by the PartidaPochaManager singleton.
 * onCreate sets the layout, finds the table and calls CargarTabla. CargarTabla adds a header row
 * of player names with their positions, then one row per round up to the game's total round count.
 * Each player cell pairs the running total with that round's score, which is found by binary
 * search over the round's score list. Row backgrounds switch bands whenever the round type
 * changes, and the current round is highlighted.
 */
package com.dorlatec.PochaManager.UI;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorlatec.PochaManager.Domain.PartidaPochaManager;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Jugador;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Puntuacion;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Ronda;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.TipoRonda;
import com.dorlatec.PochaManager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TablaPuntuacionActivity extends BaseActivity {
    private TableLayout tbPuntos;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The layout is set before super.onCreate, so BaseActivity's onCreate runs with this view
        // already in place.
        setContentView(R.layout.tabla_puntuacion);
        super.onCreate(savedInstanceState);
        tbPuntos = (TableLayout) this.findViewById(R.id.tbPuntos);
        CargarTabla();
    }

    private void CargarTabla(){
        // Columns follow the key order of this map. Every round row iterates this same list, so
        // score cells stay aligned under the header names.
        Map<Jugador, Integer> posiciones = PartidaPochaManager.getInstance().getPosicionJugadores();
        List<Jugador> jugadores = new ArrayList<Jugador>(posiciones.keySet());

        TableRow rCab = new TableRow(this);
        rCab.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));

        // The first two header cells are left empty. They sit above the round-number and
        // card-count columns.
        TextView tvCabNumRonda = new TextView(this);
        tvCabNumRonda.setPadding(5, 5, 5, 5);
        tvCabNumRonda.setTextColor(Color.BLACK);
        rCab.addView(tvCabNumRonda);

        TextView tvCabNumCartas = new TextView(this);
        tvCabNumCartas.setPadding(5, 5, 5, 5);
        tvCabNumCartas.setTextColor(Color.BLACK);
        rCab.addView(tvCabNumCartas);

        for (Jugador jugador : jugadores) {
            TextView tvNombre = getJugadorTextView(jugador, posiciones);
            rCab.addView(tvNombre);
        }
        this.tbPuntos.addView(rCab);

        // The band starts in the "not shaded" state with UnaBaza as the previous type. For round
        // types UnaBaza, UnaBaza, X, X, UnaBaza the rows come out unshaded, unshaded, shaded,
        // shaded, unshaded.
        TipoRonda trAnterior = TipoRonda.UnaBaza;
        boolean isDiferente = false;
        // getRondas() must hold at least getRondasTotales() entries, or get(i) throws
        // IndexOutOfBoundsException. Round numbers are 1-based, hence the i + 1 used below.
        for(int i=0;i< PartidaPochaManager.getInstance().getInfoPartida().getRondasTotales() ;i++) {
            Ronda ronda = PartidaPochaManager.getInstance().getRondas().get(i);
            TableRow rPun = new TableRow(this);
            rPun.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));

            TextView tvNumRonda = getNumRondaTextView(ronda);
            rPun.addView(tvNumRonda);

            TextView tvNumCartas = getNumBazasTextView(ronda);
            rPun.addView(tvNumCartas);

            List<Puntuacion> puntuaciones = PartidaPochaManager.getInstance().getPuntuaciones(i + 1);

            for (Jugador jugador : jugadores) {
                // The lookup needs this round's list sorted by ascending player id, and it needs
                // an entry for every player.
                Puntuacion p = getPuntuacionJugador(puntuaciones, jugador);
                long idJug = p.getIdJugador();
                // pa sizes the whole cell within the row. lp gives each of the two inner text
                // views a weight of 0.5, so the total and the round score share the cell equally.
                TableRow.LayoutParams pa = new TableRow.LayoutParams();

                pa.width = TableRow.LayoutParams.MATCH_PARENT;
                pa.height = TableRow.LayoutParams.MATCH_PARENT;
                GradientDrawable drCelda = new GradientDrawable();
                drCelda.setColor(Color.parseColor("#44FFFFFF"));
                drCelda.setStroke(1, Color.BLACK);

                TableRow.LayoutParams lp = new TableRow.LayoutParams();
                lp.width = TableRow.LayoutParams.MATCH_PARENT;
                lp.height = TableRow.LayoutParams.MATCH_PARENT;
                lp.weight = 0.5f;
                LinearLayout llPunt = new LinearLayout(this);
                llPunt.setBackgroundDrawable(drCelda);

                rPun.addView(llPunt, pa);
                GradientDrawable gdTotal = new GradientDrawable();
                gdTotal.setColor(Color.parseColor("#64FFFFFF"));

                TextView tvTotal = new TextView(this);
                tvTotal.setPadding(5, 5, 5, 5);
                tvTotal.setTextColor(Color.WHITE);
                tvTotal.setGravity(Gravity.RIGHT);
                tvTotal.setTextAppearance(this, 1);
                // The running total is keyed by the round's own number and the player id taken
                // from the matched score, not by the loop index.
                tvTotal.setText(String.valueOf(PartidaPochaManager.getInstance().getPuntosTotales(
                        ronda.getNumRonda(), idJug)));
                tvTotal.setBackgroundDrawable(gdTotal);

                tvTotal.setMinEms(3);
                llPunt.addView(tvTotal, lp);

                TextView tvPunt = new TextView(this);
                tvPunt.setPadding(5, 5, 5, 5);
                tvPunt.setTextColor(Color.WHITE);
                tvPunt.setGravity(Gravity.RIGHT);
                tvPunt.setTextAppearance(this, 1);
                tvPunt.setText(String.valueOf(p.getPuntuacion()));
                tvPunt.setMinEms(3);

                llPunt.addView(tvPunt, lp);
            }
            // Each change of round type from the previous row flips the shading flag. Consecutive
            // rounds of the same type keep the same band.
            if (!trAnterior.equals(ronda.getTipoRonda())){
                if (!isDiferente){
                    isDiferente = true;
                }
                else{
                    isDiferente = false;
                }
            }
            trAnterior = ronda.getTipoRonda();

            if (isDiferente){
                rPun.setBackgroundColor(Color.parseColor("#44FFBB00"));
            }
            // This is applied after the band colour, so on the current round's row it replaces any
            // band shading.
            if (i + 1 == PartidaPochaManager.getInstance().getPartida().getRondaActual()){
                rPun.setBackgroundColor(Color.parseColor("#64FFFFFF"));
            }
            this.tbPuntos.addView(rPun);
        }
    }

    private TextView getJugadorTextView(Jugador jugador, Map<Jugador, Integer> posiciones) {
        // The background gradient runs top to bottom from the player's colour through white and
        // back to that colour.
        int[] colores = {jugador.getColor(), Color.WHITE, jugador.getColor()};
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,colores);
        gd.setStroke(1, Color.BLACK);

        TextView tvNombre = new TextView(this);
        tvNombre.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tvNombre.setPadding(5, 5, 5, 5);
        tvNombre.setTextColor(Color.BLACK);
        // For a player in position 2 the label reads "2º - " followed by the name.
        tvNombre.setText(String.valueOf(posiciones.get(jugador)) + "º - " + jugador.getNombre());
        tvNombre.setBackgroundDrawable(gd);
        return tvNombre;
    }

    /**
     * Searches using a probe Puntuacion that carries only the player id, compared by id alone. If
     * the id is absent, binarySearch returns a negative index and get throws. With duplicate ids,
     * any one of the matches may be returned.
     */
    private Puntuacion getPuntuacionJugador(List<Puntuacion> puntuacionesRonda, Jugador jugador) {
        Puntuacion busP = new Puntuacion();
        busP.setIdJugador(jugador.getId());
        int idx = Collections.binarySearch(puntuacionesRonda, busP, new Comparator<Puntuacion>() {
            @Override
            public int compare(Puntuacion punt1, Puntuacion punt2) {
                return Long.valueOf(punt1.getIdJugador()).compareTo(punt2.getIdJugador());
            }
        });
        return puntuacionesRonda.get(idx);
    }

    /**
     * Builds the cell that shows the round's baza count, with the same framed, semi-transparent
     * style as the round-number cell.
     */
    private TextView getNumBazasTextView(Ronda ronda) {
        GradientDrawable gdCeldaCartas = new GradientDrawable();
        gdCeldaCartas.setColor(Color.parseColor("#44FFFFFF"));
        gdCeldaCartas.setStroke(1, Color.BLACK);

        TextView tvNumCartas = new TextView(this);
        tvNumCartas.setPadding(5, 5, 5, 5);
        tvNumCartas.setTextColor(Color.WHITE);
        tvNumCartas.setTextAppearance(this, 1);
        tvNumCartas.setText(String.valueOf(ronda.getBazas()));
        tvNumCartas.setBackgroundDrawable(gdCeldaCartas);
        tvNumCartas.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        return tvNumCartas;
    }

    /**
     * Builds the first cell of a round row, which shows the round's own number rather than the
     * loop index.
     */
    private TextView getNumRondaTextView(Ronda ronda) {
        GradientDrawable gdCeldaRonda = new GradientDrawable();
        gdCeldaRonda.setColor(Color.parseColor("#44FFFFFF"));
        gdCeldaRonda.setStroke(1, Color.BLACK);

        TextView tvNumRonda = new TextView(this);
        tvNumRonda.setPadding(5, 5, 5, 5);
        tvNumRonda.setTextColor(Color.WHITE);
        tvNumRonda.setTextAppearance(this, 1);
        tvNumRonda.setText(String.valueOf(ronda.getNumRonda()));
        tvNumRonda.setBackgroundDrawable(gdCeldaRonda);
        tvNumRonda.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        return tvNumRonda;
    }


}
