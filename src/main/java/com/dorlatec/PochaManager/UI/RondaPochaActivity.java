/*
 * Drives round-by-round scoring of a Pocha game in a ViewFlipper whose children are all
 * RondaWidget instances, with the shared PartidaPochaManager singleton as the source and sink of
 * round data. The displayed child shows the current round, and its circular neighbours are
 * preloaded with the previous and next rounds. Moving between rounds saves the visible scores to
 * the manager, flips the view, moves the manager's current round, then reloads only the neighbour
 * slot left stale. Score changes reported by the widgets drive the bid and trick indicators and
 * decide whether moving forward is allowed.
 */
package com.dorlatec.PochaManager.UI;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dorlatec.PochaManager.Domain.PartidaPochaManager;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Puntuacion;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Ronda;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.TipoPalo;
import com.dorlatec.PochaManager.R;

import java.util.List;

public class RondaPochaActivity extends BaseActivity implements View.OnClickListener, RondaWidget.OnPaloSeleccionadoListener, RondaWidget.OnRondaChangedListener {
    private RondaWidget rActual;
    private RondaWidget rAnterior;
    private RondaWidget rSiguiente;
    private ViewFlipper flipper;
    private Button btnAnterior;
    private Button btnSiguiente;
    private TextView tvRondaActual;
    private TextView tvNumBazas;
    private TableLayout tlDatosRonda;
    private ImageView ivPedidas;
    private ImageView ivConseguidas;
    public final static String ID_PARTIDA = "ID_PARTIDA";
    /**
     * Gates only the Siguiente button and is recomputed by onRondaChanged for the current round;
     * Anterior stays usable even when the data is invalid.
     */
    boolean navigationEnabled = true;
    /**
     * Created during field initialisation, so its runnables run on the thread that built the
     * activity, which is where views may be touched.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist when the base class
        // runs.
        setContentView(R.layout.ronda_pocha);

        super.onCreate(savedInstanceState);

        this.flipper = (ViewFlipper)findViewById(R.id.viewFlipper1);
        // Every child is cast to RondaWidget, so the flipper's layout must contain only
        // RondaWidget children, or this throws ClassCastException.
        for (int i = 0; i < this.flipper.getChildCount(); i++) {
            RondaWidget rw = (RondaWidget)this.flipper.getChildAt(i);
            rw.setOnPaloSeleccionadoListener(this);
            rw.setOnRondaChangedListener(this);
        }

        this.tlDatosRonda = (TableLayout) findViewById(R.id.tlDatosRonda);
        this.tlDatosRonda.setOnClickListener(this);

        this.tvRondaActual = (TextView) findViewById(R.id.tvRondaActual);
        this.tvNumBazas = (TextView) findViewById(R.id.tvNumBazas);
        this.ivPedidas = (ImageView) findViewById(R.id.ivPedidas);
        this.ivConseguidas = (ImageView) findViewById(R.id.ivConseguidas);

        this.btnAnterior = (Button) findViewById(R.id.btnAnterior);
        this.btnAnterior.setOnClickListener(this);

        this.btnSiguiente = (Button) findViewById(R.id.btnSiguiente);
        this.btnSiguiente.setOnClickListener(this);

        // On a restore the flag written by onSaveInstanceState is present and
        // onRestoreInstanceState does the loading instead, so the rounds are loaded once per
        // creation either way.
        if (savedInstanceState == null || !savedInstanceState.containsKey("IS_RESTORING")) {
            cargarRondas();
        }
    }

    private void cargarRondas() {
        // The dialog cannot be cancelled and is dismissed only by the delayed runnable below.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setIndeterminate(true);
        progress.setIcon(R.drawable.ic_launcher);
        progress.setTitle("Un momento...");
        progress.setMessage("Cargando datos de la partida...");
        progress.show();
        // The 200 ms delay lets the dialog appear before the three widgets are filled on the same
        // thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //Carga los datos por defecto
                cargarVistaActual();
                // The current round is loaded first; the two neighbours are loaded after it.
                cargarVistaAnterior();
                cargarVistaSiguiente();

                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }, 200);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAnterior: {
                anterior();
            } break;
            case R.id.tlDatosRonda: {
                verTablaPuntuaciones();
            } break;
            case R.id.btnSiguiente: {
                // While the current round's data is invalid, moving forward is refused and a
                // centred toast is shown instead.
                if (this.navigationEnabled) {
                    siguiente();
                }
                else {
                    Toast t = Toast.makeText(this, R.string.datos_incorrectos, Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                    t.show();
                }
            } break;
        }
    }

    private void verTablaPuntuaciones() {
        Intent tp = new Intent(this, TablaPuntuacionActivity.class);
        startActivity(tp);
    }

    private void cargarVistaAnterior() {
        Ronda rA = PartidaPochaManager.getInstance().getRondaAnterior();
        List<Puntuacion> pA = PartidaPochaManager.getInstance().getPuntuacionesAnteriores();
        // The previous round goes into the slot before the displayed one, wrapping to the last
        // child when child 0 is displayed.
        this.rAnterior = (RondaWidget)this.flipper.getChildAt(getPreviousIdx());
        this.rAnterior.setViewData(rA, PartidaPochaManager.getInstance().getJugadores(), pA);
        this.rAnterior.setPaloSeleccionado(rA.getPalo());
        this.rAnterior.actualizarPuntos();
    }

    private void cargarVistaActual() {
        Ronda rA = PartidaPochaManager.getInstance().getRondaActual();
        List<Puntuacion> pA = PartidaPochaManager.getInstance().getPuntuacionesActuales();
        this.rActual = (RondaWidget)this.flipper.getChildAt(getCurrentIdx());
        this.rActual.setViewData(rA, PartidaPochaManager.getInstance().getJugadores(), pA);
        this.rActual.setPaloSeleccionado(rA.getPalo());
        this.rActual.actualizarPuntos();
    }

    private void cargarVistaSiguiente() {
        Ronda rA = PartidaPochaManager.getInstance().getRondaSiguiente();
        List<Puntuacion> pA = PartidaPochaManager.getInstance().getPuntuacionesSiguientes();
        this.rSiguiente = (RondaWidget)this.flipper.getChildAt(getNextIdx());
        this.rSiguiente.setViewData(rA, PartidaPochaManager.getInstance().getJugadores(), pA);
        this.rSiguiente.setPaloSeleccionado(rA.getPalo());
        this.rSiguiente.actualizarPuntos();
    }

    private int getNextIdx() {
        int idxActual = this.flipper.getDisplayedChild();
        // Wraps around the ring: with three children and child 2 displayed, the next index is 0;
        // otherwise it is the displayed index plus one.
        idxActual = (idxActual == (this.flipper.getChildCount() - 1)) ? 0 : idxActual + 1;
        return idxActual;
    }

    private int getCurrentIdx() {
        return this.flipper.getDisplayedChild();
    }

    private int getPreviousIdx() {
        int idxActual = this.flipper.getDisplayedChild();
        // Mirror of getNextIdx: with three children and child 0 displayed, the previous index is
        // 2.
        idxActual = (idxActual == 0) ? this.flipper.getChildCount() - 1 : idxActual - 1;
        return idxActual;
    }

    private void anterior() {
        // Must run before showPrevious, because it reads the scores from the child that is
        // displayed at that moment.
        guardarDatosRondaActual();
        flipper.setInAnimation(this, R.anim.slide_in_right);
        flipper.setOutAnimation(this, R.anim.slide_out_right);
        flipper.showPrevious();
        // The manager's current round has to move before cargarVistaAnterior, since
        // getRondaAnterior is resolved relative to it.
        PartidaPochaManager.getInstance().setRondaActual(PartidaPochaManager.getInstance().getRondaAnterior().getNumRonda());
        actualizarPuntosTotales();
        // Only the new previous slot is reloaded: with three children, going from child 1 to child
        // 0 makes child 2, which held the old next round, the new previous slot.
        cargarVistaAnterior();
    }

    private void siguiente() {
        guardarDatosRondaActual();
        flipper.setInAnimation(this, R.anim.slide_in_left);
        flipper.setOutAnimation(this, R.anim.slide_out_left);
        flipper.showNext();
        // As in anterior, the manager moves forward before the new next slot is filled, so
        // getRondaSiguiente refers to the round after the new current one.
        PartidaPochaManager.getInstance().setRondaActual(PartidaPochaManager.getInstance().getRondaSiguiente().getNumRonda());
        actualizarPuntosTotales();
        // Going from child 1 to child 2 turns child 0, the old previous slot, into the new next
        // slot, which is refilled here.
        cargarVistaSiguiente();
    }

    private void actualizarPuntosTotales() {
        // Re-reads the displayed child after the flip so that rActual again points at the visible
        // widget.
        this.rActual = (RondaWidget)this.flipper.getChildAt(getCurrentIdx());
        this.rActual.actualizarPuntos();
    }

    private void guardarDatosRondaActual() {
        this.rActual = (RondaWidget)this.flipper.getChildAt(getCurrentIdx());
        // Hands the manager the list of scores from the visible widget's rows, in row order.
        PartidaPochaManager.getInstance().setPuntuaciones(this.rActual.getPuntuaciones());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scores for the visible round are also written back whenever the activity pauses.
        guardarDatosRondaActual();
    }

    @Override
    public void onPaloSeleccionado(TipoPalo palo) {
        // Updates the manager's current suit no matter which widget in the flipper raised the
        // event.
        PartidaPochaManager.getInstance().setPaloActual(palo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ronda_pocha, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean res;
        switch (item.getItemId()) {
            case R.id.opTablaPuntuaciones: {
                verTablaPuntuaciones();
                res = true;
            } break;
            default: {
                res = super.onOptionsItemSelected(item);
            }
        }

        return res;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the bundle so onCreate can tell a restore from a fresh start and skip its own
        // load.
        outState.putBoolean("IS_RESTORING", true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reloads all three widgets once the framework has restored view state.
        cargarRondas();
    }

    @Override
    public void onRondaChanged(int numRonda, int bazas, int pedidas, int conseguidas) {
        // Events from the preloaded neighbour widgets are ignored; only the round the game is on
        // updates the indicators and the gate.
        if (PartidaPochaManager.getInstance().getPartida().getRondaActual() == numRonda) {
            navigationEnabled = true;

            this.tvNumBazas.setText(String.valueOf(bazas));
            this.tvRondaActual.setText(numRonda + "/" + PartidaPochaManager.getInstance().getInfoPartida().getRondasTotales());

            // The bids turn red and block navigation when their sum equals the number of tricks,
            // e.g. 5 tricks with bids summing to 5, and are green otherwise, e.g. bids summing to
            // 4.
            if (bazas != pedidas) {
                ivPedidas.setImageResource(R.drawable.circle_green);
            } else {
                ivPedidas.setImageResource(R.drawable.circle_red);
                navigationEnabled = false;
            }

            // The tricks won must add up to exactly the round's tricks to be green; with 5 tricks,
            // totals of 4 or 6 turn the indicator red and block moving forward.
            if (bazas == conseguidas) {
                ivConseguidas.setImageResource(R.drawable.circle_green);
            } else {
                ivConseguidas.setImageResource(R.drawable.circle_red);
                navigationEnabled = false;
            }
        }
    }
}
