/*
 * Lists saved games (Partida) in a ListView, one row per game, showing its start day, start time
 * and the comma-separated names of its players looked up through JugadorSvc. When the list hands
 * back a row it is reused, and every call rebinds all fields and the delete button's listener. The
 * delete button opens a yes/no dialog. Confirming asks PartidaSvc to delete the game, then removes
 * it from the adapter and refreshes the list.
 */
package com.dorlatec.PochaManager.UI;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorlatec.PochaManager.Domain.JugadorSvc;
import com.dorlatec.PochaManager.Domain.PartidaSvc;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Jugador;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Partida;
import com.dorlatec.PochaManager.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class PartidaListAdapter extends ArrayAdapter<Partida> {

    /**
     * Taken from the constructor's context and used to build both the row layout and the
     * confirmation dialog's content.
     */
    private LayoutInflater inflater;
    
    public PartidaListAdapter(Context context, int textViewResourceId,
            List<Partida> objects) {
        super(context, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row;
        
        // A null convertView means no recycled row is available, so a fresh one is inflated;
        // otherwise the old row is reused and every field is overwritten below.
        if( convertView == null ){
            row = inflater.inflate(R.layout.cargar_partida_list_item, null);
        }else{
            row = convertView;
        }
        
        ImageButton btnBorrar = (ImageButton) row.findViewById(R.id.delete);
        // Not focusable, so the row rather than the button keeps focus and list item clicks still
        // reach the list.
        btnBorrar.setFocusable(false);
        // Set on every call, replacing any listener left from the row's previous use, so the
        // captured position is the one bound in this call.
        btnBorrar.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if( v.getId() == R.id.delete ){
                    final AlertDialog dialogConfirm = new AlertDialog.Builder(getContext())
                    .setIcon(R.drawable.ic_launcher)
                    .setTitle(R.string.app_name)
                    .create();
                    
                    View v1 = inflater.inflate(R.layout.eliminar_partida_dialog, null);
                    
                    v1.findViewById(R.id.btnSi).setOnClickListener( new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            // The game is looked up from the captured position at confirmation
                            // time, and that same object is then removed from the adapter after
                            // the service deletes it.
                            Partida partida = getItem(position);
                            
                            PartidaSvc svc = new PartidaSvc(getContext());
                            svc.eliminarPartida(partida);

                            remove(partida);
                            
                            notifyDataSetChanged();
                            
                            // Cerramos
                            dialogConfirm.dismiss();
                        }
                    });
                    
                    v1.findViewById(R.id.btnNo).setOnClickListener( new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            dialogConfirm.cancel();
                        }
                    });
                    
                    dialogConfirm.setView(v1);
                    dialogConfirm.show();
                }
            }
        });
        
        Partida p = getItem(position);
        
        TextView tvFechaInicio = (TextView) row.findViewById(R.id.tvFechaInicio);
        // Day and time both come from the same start date, formatted as dd/MM/yyyy and HH:mm.
        tvFechaInicio.setText(new SimpleDateFormat("dd/MM/yyyy").format(p.getFechaInicio()));
        
        TextView tvHoraInicio = (TextView) row.findViewById(R.id.tvHoraInicio);
        tvHoraInicio.setText(new SimpleDateFormat("HH:mm").format(p.getFechaInicio()));
        
        JugadorSvc jugSvc = new JugadorSvc(getContext());
        
        StringBuilder sbJug = new StringBuilder();
        // Appends ", " after every name, so the trailing separator is stripped below.
        for(Jugador jug : jugSvc.getJugadoresPartida(p.getId()))
        {
            sbJug.append(jug.getNombre());
            sbJug.append(", ");
        }
        
        String strNombre = sbJug.toString();
        
        // An empty player list leaves an empty string and skips trimming; with players A and B the
        // text "A, B, " loses its last two characters and becomes "A, B".
        if( strNombre.length() > 1)
            strNombre = strNombre.substring(0, strNombre.length() - 2);
        
        TextView tvJugadores = (TextView) row.findViewById(R.id.tvJugadores);
        tvJugadores.setText(strNombre);
        
        // The game is stored as the row's tag so it can be read back from the view itself.
        row.setTag(p);
        
        return row;
    }
    
}
