/*
 * Compound view for entering one player's score in a round, with two cyclic number selectors for
 * tricks bid and tricks won, plus the round's points and the running total. setJugador and
 * setPuntuacion must both run before any update, because updating reads the player's id and the
 * round number. Each selector change and each setPuntuacion call queues a single update on a
 * Handler. That update asks PartidaPochaManager for the round's points and the earlier rounds'
 * total, writes the selected values back into the Puntuacion and notifies the listener.
 */
package com.dorlatec.PochaManager.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlatec.PochaManager.Domain.PartidaPochaManager;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Jugador;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Puntuacion;
import com.dorlatec.PochaManager.R;

public class PuntuacionNumberSelectWidget extends LinearLayout implements NumberSelectWidget.OnNumberChangedListener {

	/**
	 * Created along with the widget, so it posts to the looper of the thread that constructs the
	 * view.
	 */
	private Handler mHandler = new Handler();
	
	LinearLayout llJugador;
	TextView tvPosicion;
    TextView tvNombre;
    NumberSelectWidget nsPedidas;
    NumberSelectWidget nsConseguidas;
    TextView tvPuntos;
    TextView tvPuntosTotales;
    
    private int puntosTotales;
    private Jugador jugador;
    private Puntuacion puntuacion;
    private OnPuntuacionCambiadaListener pcHandler;

    /**
     * A single shared Runnable lets updatePuntosAsync cancel a pending run before posting, so a
     * burst of changes ends in one update.
     */
    private Runnable mUpdatePuntosTask = new Runnable() {
        public void run() {
            updatePuntos();
        }
    };
    
    public PuntuacionNumberSelectWidget(final Context context) {
        super(context);
        initialize(context);
    }

    public PuntuacionNumberSelectWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

	private void initialize(final Context context) {

		LayoutInflater.from(context).inflate(R.layout.puntuacion_widget_number_select, this, true);

		llJugador = (LinearLayout) findViewById(R.id.llJugador);
        
		tvPosicion = (TextView) findViewById(R.id.tvPosicion);
        
        tvNombre = (TextView) findViewById(R.id.tvNombre);
        
        tvPuntosTotales = (TextView) findViewById(R.id.tvPuntosTotales);
        
        nsPedidas = (NumberSelectWidget) findViewById(R.id.nsPedidas);
        // Both selectors start at 0 and wrap around; their upper limit is set per round in
        // setPuntuacion.
        nsPedidas.setMin(0);
        nsPedidas.setShowMax(true);
        nsPedidas.setCyclical(true);
        nsPedidas.setOnNumberChangedListener(this);
        
        nsConseguidas = (NumberSelectWidget) findViewById(R.id.nsConseguidas);
        nsConseguidas.setMin(0);
        nsConseguidas.setShowMax(true);
        nsConseguidas.setCyclical(true);
        nsConseguidas.setOnNumberChangedListener(this);
        
        tvPuntos = (TextView) findViewById(R.id.tvPuntos);
    }
	
    public void setOnPuntuacionCambiadaListener(final OnPuntuacionCambiadaListener listener) {
        this.pcHandler = listener;
    }
    
    /**
     * Paints the player's header with a top-to-bottom gradient from the player's colour through
     * white and back, rounding only the top corners.
     */
    public void setJugador(Jugador j){
    	this.jugador = j;
    	
        int[] colores = new int[] { j.getColor(), Color.WHITE, j.getColor() };
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                colores);
        
        // Arriba redondeado
        gd.setCornerRadii( new float[]{ 7f, 7f, 7f, 7f, 0, 0, 0, 0 });
        gd.setStroke(2, Color.BLACK);
        llJugador.setBackgroundDrawable(gd);
        
        tvNombre.setText(j.getNombre());
    }
    
    public Jugador getJugador(){
    	return jugador;
    }
    
    public int getPuntosTotales()
    {
    	return puntosTotales;
    }
    
    /**
     * Maxima are set before the values so the values fit the round's trick count. The values are
     * set without events, so neither selector triggers its own update, and one update is queued at
     * the end. The won selector's max label shows the bid instead of the trick count.
     */
    public void setPuntuacion(Puntuacion p, int numBazas){
        this.puntuacion = p;
        nsPedidas.setMax(numBazas);
        nsConseguidas.setMax(numBazas);       

        nsPedidas.setNumberWithNoEvent((int) p.getApuesta());
        nsConseguidas.setMaxLabel( String.valueOf( nsPedidas.getNumber() ) );
        nsConseguidas.setNumberWithNoEvent((int) p.getConseguido());
        
        updatePuntosAsync();
    }
    
    public void setPosicion(int pos){
    	tvPosicion.setText( String.valueOf( pos ) + "º - ");
    }
    
    public void updatePuntosAsync() {
        mHandler.removeCallbacks(mUpdatePuntosTask);
        mHandler.post(mUpdatePuntosTask);
      }
    
    public void updatePuntos() {
        // Points are computed from the live selector values, not from the stored Puntuacion; zero
        // or negative points are shown in red and positive points in green.
        int puntos = PartidaPochaManager.getInstance().getPuntos(puntuacion.getNumRonda(), nsPedidas.getNumber(), nsConseguidas.getNumber());
        tvPuntos.setText(String.valueOf(puntos));
        
        if( puntos > 0 )
        	tvPuntos.setTextColor(Color.parseColor("#A3CA38"));
        else
        	tvPuntos.setTextColor(Color.RED);
        
        // This is the total of every round before the current one; for example, 30 from earlier
        // rounds plus 12 this round displays " (42)". getPuntuacion also copies the selector
        // values into the Puntuacion as a side effect.
        this.puntosTotales = PartidaPochaManager.getInstance().getPuntosTotales(puntuacion.getNumRonda() - 1, jugador.getId());
        
        // Sumamos los puntos a los anteriores
        puntosTotales +=  this.getPuntuacion().getPuntuacion();
        
    	tvPuntosTotales.setText(" (" + String.valueOf(puntosTotales) + ")");
    	
    	// Notificamos al listener
        if (pcHandler != null) {
        	pcHandler.onPuntuacionCambiada();
        }
    }
    
    /**
     * Syncs the held Puntuacion with the selectors and recomputes its points for the round before
     * returning it, so callers get the values currently on screen.
     */
    public Puntuacion getPuntuacion(){
        puntuacion.setApuesta(nsPedidas.getNumber());
        puntuacion.setConseguido(nsConseguidas.getNumber());
        puntuacion.setPuntuacion(
        		PartidaPochaManager.getInstance().getPuntos(puntuacion.getNumRonda(), nsPedidas.getNumber(), nsConseguidas.getNumber())
                                           );
        
        return puntuacion;
    }
    
    interface OnPuntuacionCambiadaListener {
        void onPuntuacionCambiada();
    }

	@Override
	public void onNumberChanged(NumberSelectWidget vista) {
		// A new bid also changes the won selector's max label to that bid, while a change to
		// tricks won only needs the points recomputed.
		switch(vista.getId())
		{
		case R.id.nsPedidas:
			nsConseguidas.setMaxLabel( String.valueOf( nsPedidas.getNumber() ) );
			updatePuntosAsync();
			break;
		case R.id.nsConseguidas:
			updatePuntosAsync();
			break;
			default:
				break;
		}
	}
}
