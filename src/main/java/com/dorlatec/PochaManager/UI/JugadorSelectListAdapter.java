/*
 * Backs a player picker over a list of Jugador objects passed in by the caller. Selection is
 * stored in each player's own selected flag, not in the adapter. Rows show a checkbox that can be
 * hidden, a colour swatch and the name. A checkbox click that would push the count past maxChecked
 * is rolled back with a toast. Selection can be set in bulk from ids and read back as positions,
 * ids or items, always in list order.
 */
package com.dorlatec.PochaManager.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlatec.PochaManager.Infrastructure.Data.Model.Jugador;
import com.dorlatec.PochaManager.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JugadorSelectListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<Jugador> lista;
    
	/**
	 * Checked after each checkbox click; minChecked is only stored and returned here.
	 */
	private int maxChecked = 10000;
	private int minChecked = 1;
	private boolean showCheckBox = false;


	public JugadorSelectListAdapter(Context context, List<Jugador> list, boolean showCheckBox) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // The list is kept by reference, so add and remove also change the caller's list.
        lista = list;
        this.showCheckBox = showCheckBox;
    }

	public int getCount() {
        return lista.size();
    }
	
	public Jugador getItem(int position) {
        return lista.get(position);
    }
    
    public long getItemId(int position) {
        return lista.get(position).getId();
    }

    public boolean remove(Jugador jugador) {
		return lista.remove(jugador);
    }

    public boolean add(Jugador jugador) {
		return lista.add(jugador);
    }

    public Integer[] getSelectedPositions() {
        List<Integer> positions = new ArrayList<Integer>();
        for(int i = 0; i < lista.size(); i++) {
            if (lista.get(i).isSelected()) {
                positions.add(i);
            }
        }

        return positions.toArray(new Integer[positions.size()]);
    }
    
    public Long[] getSelectedIds() {
    	List<Long> ids = new ArrayList<Long>();
    	
    	for(int i = 0; i < lista.size(); i++) {
    		Jugador jug = lista.get(i);
    		if (jug.isSelected()) {
    			ids.add(jug.getId());
    		}
    	}
    	
    	return ids.toArray(new Long[ids.size()]);
    }
    
    /**
     * Sets both the checkbox and the player's flag. With inverse false it flips them. With inverse
     * true it keeps the box's current state and copies it to the flag, which suits a CheckBox
     * click: Android has already toggled the box before the listener runs.
     */
    public void toggleCheck(int position, CheckBox chkDel, boolean inverse) {
        if (chkDel.isChecked()) {
            chkDel.setChecked(inverse);
            lista.get(position).setSelected(inverse);
        } else {
            chkDel.setChecked(!inverse);
            lista.get(position).setSelected(!inverse);
        }
    }

    public boolean checkMaxSelected() { 
        boolean excedido = false;
    	
    	// Scans the whole list on each call. With maxChecked 4, a fifth selection gives a length
    	// of 5, which is over 4, so the method returns true.
    	if (getSelectedPositions().length > maxChecked) {
    		Toast.makeText(context,"Max. " + maxChecked, Toast.LENGTH_SHORT).show();
    		excedido = true;
    	}
    	
    	return excedido;
    }
    
    public void setMaxChecked(int maxChecked) {
    	this.maxChecked = maxChecked;
    }

    public int getMaxChecked() {
    	return this.maxChecked;
    }

    public int getMinChecked() {
    	return this.minChecked;
    }
    
    public void setMinChecked(int minChecked) {
    	this.minChecked = minChecked;
    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

        final View row;
		
		if (convertView == null) {
			row = inflater.inflate(R.layout.jugador_select_list_item, null);
		} else {
			row = convertView;
		}

		final Jugador jugador = lista.get(position);
		
		final CheckBox chkSel = (CheckBox) row.findViewById(R.id.chkSel);
		// INVISIBLE hides the box but keeps its space in the row layout.
		chkSel.setVisibility(showCheckBox ? View.VISIBLE : View.INVISIBLE);
		// Unfocusable, so the ListView still delivers item clicks for the row.
		chkSel.setFocusable(false);
		chkSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                toggleCheck(position, chkSel, true);

                // When the new selection exceeds the maximum, a plain toggle undoes both the box
                // and the flag.
                if (checkMaxSelected()) {
                    toggleCheck(position, chkSel, false);
                }
            }
        });
        // Runs on every bind so a recycled row shows this player's flag. setChecked does not
        // trigger the OnClickListener.
        chkSel.setChecked(jugador.isSelected());

		ImageView ivColorJugador = (ImageView) row.findViewById(R.id.ivColorJugador);
        ivColorJugador.setBackgroundColor(jugador.getColor());

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(jugador.getColor());
        drawable.setStroke(2, Color.BLACK);
        drawable.setCornerRadius(4);

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            ivColorJugador.setBackgroundDrawable(drawable);
        } else {
            ivColorJugador.setBackground(drawable);
        }

		TextView tvNombre = (TextView) row.findViewById(R.id.tvNombre);
		tvNombre.setText(jugador.getNombre());

		return row;
	}

    public Long[] getAllIds() {
        Long[] ids = new Long[lista.size()];
        for(int i = 0; i < lista.size(); i++) {
            ids[i] = lista.get(i).getId();
        }
        return ids;
    }

    public void select(Long[] ids) {
    	
    	// contains compares with Long.equals, so each long id is boxed before the check. Players
    	// whose id is missing are deselected, so the call replaces the selection rather than
    	// adding to it.
    	List<Long> lstIds = Arrays.asList(ids);

    	for(Jugador jug : lista) {
    		long id = jug.getId();
    		boolean selected = lstIds.contains(id);
    		jug.setSelected(selected);
    	}

    }

	public List<Jugador> getSelectedItems() {

		List<Jugador> jugadores = new ArrayList<Jugador>();
		
		for(int i = 0; i < lista.size(); i++) {
			Jugador jug = lista.get(i);
			if (jug.isSelected()) {
				jugadores.add(jug);
			}
		}
		
		return jugadores;
	}

}
