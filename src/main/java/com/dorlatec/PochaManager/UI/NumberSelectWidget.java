/*
 * Provides a number picker made of a value label between minus and plus buttons. A tap posts a
 * step task to a Handler; the step moves the value by one within min and max, wrapping to the
 * other end when cyclical is set. It then redraws the label and notifies the registered listener.
 * The label shows the value alone, or value/maxLabel when showMax is on. Value, min and max are
 * saved and restored with the view state, but showMax, cyclical and the label text are not.
 */
package com.dorlatec.PochaManager.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlatec.PochaManager.R;

public class NumberSelectWidget extends LinearLayout implements View.OnClickListener {
	
	private int number;
	private int max;
	private int min;
	private boolean showMax;
	private boolean cyclical;
	private String maxLabel;
	
	/**
	 * Bound to the looper of the thread that builds the widget; taps post step tasks to it, so
	 * each change runs on a later pass of that thread's message loop.
	 */
	private Handler mHandler = new Handler();
	
	private Runnable mSumarTask = new Runnable() {
		@Override
		public void run() {
			sumar();
		}		
	};
	
	private Runnable mRestarTask = new Runnable() {
		@Override
		public void run() {
			restar();
		}		
	};
	
	
	private OnNumberChangedListener ncHandler;
	
	TextView tvNumero;
	Button btnMenos;
	Button btnMas;

	public NumberSelectWidget(Context context) {
		super(context);
		initialize(context);
	}

    public NumberSelectWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }
    
    /**
     * The layout must be inflated and tvNumero found before setMax, because setMax refreshes the
     * label. Min and max start at the int extremes, so the value is unbounded until a caller
     * narrows them.
     */
    private void initialize(Context context) {
		// Inicializar LayOut
		LayoutInflater.from(context).inflate(R.layout.number_select_widget, this, true);
		tvNumero = (TextView) findViewById(R.id.tvNumero);
		
		btnMenos = (Button) findViewById(R.id.btnMenos);
		btnMenos.setOnClickListener(this);
		btnMenos.setBackgroundDrawable(getLeftButtonDrawable());
		
		btnMas = (Button) findViewById(R.id.btnMas);
		btnMas.setOnClickListener(this);
		btnMas.setBackgroundDrawable(getRightButtonDrawable());
		
		setMin(Integer.MIN_VALUE);
		setMax(Integer.MAX_VALUE);
	}
    
    public void setOnNumberChangedListener(OnNumberChangedListener listener){
    	this.ncHandler = listener;
    }
    
	public int getNumber() {
		return number;
	}
	
	/**
	 * The value is not clamped to min and max, and the listener is told of the change.
	 */
	public void setNumber(int number) {
		this.number = number;
		updateValue(true);		
	}
	
	/**
	 * Same as setNumber, but the listener is not notified.
	 */
	public void setNumberWithNoEvent(int number){
		this.number = number;
		updateValue(false);
	}
	
	private void updateValue(boolean fireEvent){
		if(isShowMax())
			tvNumero.setText(String.valueOf(number) + "/" + maxLabel);
		else
			tvNumero.setText(String.valueOf(number));
		
		if(fireEvent && ncHandler!=null){
			ncHandler.onNumberChanged(this);
		}
	}
	
	/**
	 * Also resets the label to the new max, so a custom maxLabel must be set after setMax.
	 */
	public void setMax(int max) {
		this.max = max;
		setMaxLabel(String.valueOf(max));
	}
	
	public int getMax() {
		return max;
	}
	
	/**
	 * Does not refresh the label or adjust the current value.
	 */
	public void setMin(int min) {
		this.min = min;
	}
	
	public int getMin() {
		return min;
	}
	
	/**
	 * Enables or disables both buttons together and greys their text when disabled.
	 */
	@Override
	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		btnMenos.setEnabled(enabled);
		btnMas.setEnabled(enabled);
		if(enabled){
			btnMenos.setTextColor(Color.BLACK);
			btnMas.setTextColor(Color.BLACK);
		}
		else{
			btnMenos.setTextColor(Color.GRAY);
			btnMas.setTextColor(Color.GRAY);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnMenos:
			// Se cancelan las tareas pendientes de ambos botones.
			mHandler.removeCallbacks(mSumarTask);
			mHandler.removeCallbacks(mRestarTask);

			// Se encola la tarea del botón pulsado.
			mHandler.post(mRestarTask);
			break;
			
		case R.id.btnMas:
			// Removing both tasks before posting leaves at most one step pending, so several taps
			// made before the queue runs collapse into a single step.
			mHandler.removeCallbacks(mSumarTask);
			mHandler.removeCallbacks(mRestarTask);
			mHandler.post(mSumarTask);
			break;
		}
	}
	
	/**
	 * With min 1 and max 5, 3 becomes 4, and 5 becomes 1 if cyclical or else stays 5. The listener
	 * is called even when the value did not change.
	 */
	private void sumar()
	{
		if (number < max)
		{
			number++;
		}
		else if (isCyclical() && number == max)
		{
			number = min;
		}
		updateValue(true);
	}
	
	/**
	 * Mirror of sumar: with min 1 and max 5, 2 becomes 1, and 1 becomes 5 if cyclical or else
	 * stays 1.
	 */
	private void restar()
	{
		if (number > min)
		{
			number--;
		}
		else if (isCyclical() && number == min)
		{
			number = max;
		}
		updateValue(true);
	}
	
	/**
	 * Only the value, min and max go into the saved state.
	 */
	@Override
	public Parcelable onSaveInstanceState(){
		Parcelable superState = super.onSaveInstanceState();
		NumberSelectState ss = new NumberSelectState(superState);
		ss.number = number;
		ss.min = min;
		ss.max = max;
		return ss;
	}
	
	/**
	 * State that is not a NumberSelectState goes to the superclass unchanged.
	 */
	@Override
	public void onRestoreInstanceState(Parcelable state){
		if (!(state instanceof NumberSelectState)) {
        	super.onRestoreInstanceState(state);
        	return;
        }
		
		NumberSelectState ss = (NumberSelectState) state;
	    super.onRestoreInstanceState(ss.getSuperState());
	    // Min and max are restored before the value, so the final setNumber draws the restored max
	    // label. setNumber also notifies the listener.
	    setMin(ss.min);
	    setMax(ss.max);
		setNumber(ss.number);
	}
	
	static class NumberSelectState extends BaseSavedState {
		
		int number;
		int min;
		int max;
		
		NumberSelectState(Parcelable superState) {
			super(superState);
	    }
	
		private NumberSelectState(Parcel in) {
		    super(in);
		    number = in.readInt();
		    min = in.readInt();
		    max = in.readInt();
		}
	
		/**
		 * The write order here must match the read order in the Parcel constructor: number, min,
		 * max.
		 */
		@Override
		public void writeToParcel(Parcel out, int flags) {
		    super.writeToParcel(out, flags);
		    out.writeInt(number);
		    out.writeInt(min);
		    out.writeInt(max);
		}

	    /**
	     * CREATOR lets the framework rebuild the saved state from a Parcel.
	     */
	    public static final Parcelable.Creator<NumberSelectState> CREATOR = new Parcelable.Creator<NumberSelectState>() {
	    	public NumberSelectState createFromParcel(Parcel in) {
		      return new NumberSelectState(in);
		    }
	
		    public NumberSelectState[] newArray(int size) {
		      return new NumberSelectState[size];
		    }
	  	};
	}
	
	public boolean isShowMax() {
		return showMax;
	}

	public void setShowMax(boolean showMax) {
		this.showMax = showMax;
	}

	public boolean isCyclical() {
		return cyclical;
	}

	public void setCyclical(boolean cyclical) {
		this.cyclical = cyclical;
	}
	
	/**
	 * The callback receives the widget itself, so one listener can serve several widgets and read
	 * each one's getNumber.
	 */
	interface OnNumberChangedListener{
		public void onNumberChanged(NumberSelectWidget nsWidget);
	}

	public String getMaxLabel() {
		return maxLabel;
	}

	/**
	 * Refreshes the label without notifying the listener.
	 */
	public void setMaxLabel(String maxLabel) {
		this.maxLabel = maxLabel;
		updateValue(false);
	}	
	
	/**
	 * The corner radii array lists x,y pairs for the top-left, top-right, bottom-right and
	 * bottom-left corners, so only the left corners are rounded. Only the focused and pressed
	 * states have a drawable, so other states draw no background.
	 */
	private static Drawable getLeftButtonDrawable(){
		
		GradientDrawable dFocused = new GradientDrawable();
		dFocused.setColor(Color.parseColor("#50969696"));
		dFocused.setCornerRadii(new float[] { 7, 7, 0, 0, 0, 0, 7, 7});
		
		GradientDrawable dPressed = new GradientDrawable();
		dPressed.setColor(Color.parseColor("#50969696"));
		dPressed.setCornerRadii(new float[] { 7, 7, 0, 0, 0, 0, 7, 7});
		
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] {android.R.attr.state_focused}, dFocused);
		drawable.addState(new int[] {android.R.attr.state_pressed}, dPressed);
		
		return drawable;
	}
	
	/**
	 * The same shape mirrored to round the right corners; here the pressed colour differs from the
	 * focused one.
	 */
	private static Drawable getRightButtonDrawable(){
		
		GradientDrawable dFocused = new GradientDrawable();
		dFocused.setColor(Color.parseColor("#50969696"));
		dFocused.setCornerRadii(new float[] { 0, 0, 7, 7, 7, 7, 0, 0});
		
		GradientDrawable dPressed = new GradientDrawable();
		dPressed.setColor(Color.parseColor("#90969696"));
		dPressed.setCornerRadii(new float[] { 0, 0, 7, 7, 7, 7, 0, 0});
		
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] {android.R.attr.state_focused}, dFocused);
		drawable.addState(new int[] {android.R.attr.state_pressed}, dPressed);
		
		return drawable;
	}
	
}
