/*
 * Score-entry view that uses seek bars for tricks bid and won, each with a text label that steps
 * the value on tap and long press. Every user change, whether dragged or tapped, refreshes the
 * labels and then calls updatePuntos. updatePuntos runs synchronously: it recomputes the round's
 * points and the running total through PartidaPochaManager, writes the values back into the
 * Puntuacion and notifies the listener. setPuntuacion only fills the bars and labels and computes
 * no points. setJugador and setPuntuacion must run before any user change, because updating reads
 * the player id and the round number.
 */
package com.dorlatec.PochaManager.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlatec.PochaManager.Domain.PartidaPochaManager;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Jugador;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Puntuacion;
import com.dorlatec.PochaManager.R;

public class PuntuacionWidget extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, View.OnLongClickListener{

	LinearLayout llJugador;
	TextView tvPosicion;
    TextView tvNombre;
    SeekBar sbApuesta;
    TextView tvApuesta;
    SeekBar sbConseguido;
    TextView tvConseguido;
    TextView tvPuntos;
    TextView tvPuntosTotales;
    
    /**
     * Trick count for the round, used as the denominator of the bid label and as the maximum of
     * both bars.
     */
    private int numBazas;
    private int puntosTotales;
    private Jugador jugador;
    private Puntuacion puntuacion;
    private OnPuntuacionCambiadaListener pcHandler;
    
    public PuntuacionWidget(final Context context) {
        super(context);
        initialize(context);
    }

    public PuntuacionWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

	private void initialize(final Context context) {
		LayoutInflater.from(context).inflate(R.layout.puntuacion_widget, this, true);

		llJugador = (LinearLayout) findViewById(R.id.llJugador);
        
		tvPosicion = (TextView) findViewById(R.id.tvPosicion);
        
        tvNombre = (TextView) findViewById(R.id.tvNombre);
        
        tvPuntosTotales = (TextView) findViewById(R.id.tvPuntosTotales);
        
        sbApuesta = (SeekBar) findViewById(R.id.sbApuesta);
        sbApuesta.setOnSeekBarChangeListener(this);

        tvApuesta = (TextView) findViewById(R.id.tvApuesta);
        tvApuesta.setOnClickListener(this);
        tvApuesta.setOnLongClickListener(this);
        
        sbConseguido = (SeekBar) findViewById(R.id.sbConseguido);
        sbConseguido.setOnSeekBarChangeListener(this);

        tvConseguido = (TextView) findViewById(R.id.tvConseguido);
        tvConseguido.setOnClickListener(this);
        tvConseguido.setOnLongClickListener(this);

        tvPuntos = (TextView) findViewById(R.id.tvPuntos);
    }
	
	
    public void setOnPuntuacionCambiadaListener(final OnPuntuacionCambiadaListener listener) {
        this.pcHandler = listener;
    }
    
    public void setJugador(Jugador j){
    	this.jugador = j;
    	
        int[] colores = new int[] { j.getColor(), Color.WHITE, j.getColor() };
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                colores);
        
        // Arriba redondeado
        gd.setCornerRadii( new float[]{ 7f, 7f, 7f, 7f, 0, 0, 0, 0 });
        // Same gradient header as PuntuacionNumberSelectWidget, but with a 1-pixel border.
        gd.setStroke(1, Color.BLACK);
        llJugador.setBackgroundDrawable(gd);
        
        tvNombre.setText(j.getNombre());
    }
    
    public Jugador getJugador(){
    	return jugador;
    }
    
    public void setPuntosTotales(){
    	
    }
    
    public int getPuntosTotales()
    {
    	return puntosTotales;
    }
    
    public void setPuntuacion(Puntuacion p, int numBazas){
        this.puntuacion = p;
        this.numBazas = numBazas;
        // Maxima come first because a SeekBar clamps progress to its max, so setting progress
        // first could cut a stored value down to the previous limit.
        sbApuesta.setMax(numBazas);
        sbConseguido.setMax(numBazas);       

        // These programmatic changes reach onProgressChanged with fromUser false, so no points
        // update or listener call happens here.
        sbApuesta.setProgress((int) p.getApuesta());
        sbConseguido.setProgress((int) p.getConseguido());
        
        setMarcadorApuesta((int)p.getApuesta());
        setMarcadorConseguido((int)p.getConseguido());
    }
    
    public void setPosicion(int pos){
    	tvPosicion.setText( String.valueOf( pos ) + "º - ");
    }
    
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
									boolean fromUser) {
        // Only user drags are handled here. Tap, long press and setPuntuacion set the progress
        // themselves and refresh labels and points directly, so handling their events as well
        // would run updatePuntos twice.
        if (fromUser) {
			switch(seekBar.getId())
			{
			case R.id.sbApuesta:
				setMarcadorApuesta(progress);
				updatePuntos();
				break;
			case R.id.sbConseguido:
				setMarcadorConseguido(progress);
				updatePuntos();
				break;
				default:
					break;
			}
        }
    }

	/**
	 * Shows won over bid; for example, "2/3" means two tricks won against a bid of three.
	 */
	private void setMarcadorConseguido(int progress) {
		tvConseguido.setText(String.valueOf(progress) + "/" + String.valueOf(sbApuesta.getProgress()));
	}

    /**
     * The won label is redrawn too because its denominator is the bid; for example, with 1 won,
     * moving the bid from 3 to 2 changes that label from "1/3" to "1/2".
     */
    private void setMarcadorApuesta(int progress) {
		tvApuesta.setText(String.valueOf(progress) + "/" + String.valueOf(numBazas));
		tvConseguido.setText(String.valueOf(sbConseguido.getProgress()) + "/" + String.valueOf(progress));
	}
    
    /**
     * Points come from the bars' current positions, and the total adds them to the total of all
     * earlier rounds, so 30 before plus 12 now displays " (42)". getPuntuacion also writes the bar
     * values into the Puntuacion.
     */
    public void updatePuntos() {
        int puntos = PartidaPochaManager.getInstance().getPuntos(puntuacion.getNumRonda(), sbApuesta.getProgress(), sbConseguido.getProgress());
        tvPuntos.setText(String.valueOf(puntos));
        
        this.puntosTotales = PartidaPochaManager.getInstance().getPuntosTotales(puntuacion.getNumRonda() - 1, jugador.getId());
        
        // Sumamos los puntos a los anteriores
        puntosTotales +=  this.getPuntuacion().getPuntuacion();
        
    	tvPuntosTotales.setText(" (" + String.valueOf(puntosTotales) + ")");
    	
    	// Notificamos al listener
        if (pcHandler != null) {
        	pcHandler.onPuntuacionCambiada();
        }
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    
    /**
     * Copies the bar positions into the held Puntuacion and recomputes its points before returning
     * it, so the returned object matches what is on screen.
     */
    public Puntuacion getPuntuacion(){
        puntuacion.setApuesta(sbApuesta.getProgress());
        puntuacion.setConseguido(sbConseguido.getProgress());
        puntuacion.setPuntuacion(
        		PartidaPochaManager.getInstance().getPuntos(puntuacion.getNumRonda(), sbApuesta.getProgress(), sbConseguido.getProgress())
                                           );
        
        return puntuacion;
    }

    interface OnPuntuacionCambiadaListener {
        void onPuntuacionCambiada();
    }

	@Override
	public void onClick(View v) {
		// A tap raises the value by one and wraps from the maximum back to 0; with 3 tricks, a bid
		// of 3 becomes "0/3".
		switch(v.getId()) {
		case R.id.tvApuesta:
			if(sbApuesta.getProgress() == sbApuesta.getMax())
				sbApuesta.setProgress(0);
			else
				sbApuesta.setProgress(sbApuesta.getProgress() + 1);
			
			setMarcadorApuesta(sbApuesta.getProgress());
			updatePuntos();
			break;
		case R.id.tvConseguido:
			if(sbConseguido.getProgress() == sbConseguido.getMax())
				sbConseguido.setProgress(0);
			else
				sbConseguido.setProgress(sbConseguido.getProgress() + 1);
			setMarcadorConseguido(sbConseguido.getProgress());
			updatePuntos();
			break;
			default:
				break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		boolean consumido = false;
		
		// A long press lowers the value by one and wraps from 0 to the maximum. Returning true for
		// these two labels consumes the press, so no tap follows it.
		switch(v.getId()) {
		case R.id.tvApuesta:
			if(sbApuesta.getProgress() == 0)
				sbApuesta.setProgress(sbApuesta.getMax());
			else
				sbApuesta.setProgress(sbApuesta.getProgress() - 1);
			
			setMarcadorApuesta(sbApuesta.getProgress());
			updatePuntos();
			consumido = true;
			break;
		case R.id.tvConseguido:
			if(sbConseguido.getProgress() == 0)
				sbConseguido.setProgress(sbConseguido.getMax());
			else
				sbConseguido.setProgress(sbConseguido.getProgress() - 1);
			setMarcadorConseguido(sbConseguido.getProgress());
			updatePuntos();
			consumido = true;
			break;
			default:
				break;
		}
		return consumido;
	}
}
