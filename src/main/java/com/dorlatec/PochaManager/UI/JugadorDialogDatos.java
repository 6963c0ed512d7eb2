/*
 * Collects a name and a colour and returns them to the calling activity. With intent extras it
 * starts from the passed name and colour; without them it picks a random opaque colour. The name
 * can be typed, or taken from a contact: the click first checks READ_CONTACTS, requests it if
 * needed, and opens the picker once it is granted. The picked contact's phone rows supply the
 * name. Saving with a non-empty name returns both values with RESULT_OK, while cancelling finishes
 * without setting a result.
 */
package com.dorlatec.PochaManager.UI;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlatec.PochaManager.R;

import java.util.Random;

public class JugadorDialogDatos extends BaseActivity implements ColorPickerDialog.OnColorChangedListener, View.OnClickListener
{
	public static final String JUGADOR_DIALOG_NOMBRE = "JUGADOR_DIALOG_NOMBRE";
	public static final String JUGADOR_DIALOG_COLOR = "JUGADOR_DIALOG_COLOR";
	public static final String JUGADOR_DIALOG_ID = "JUGADOR_DIALOG_ID";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_READ_CONTACTS = 10;

	/**
	 * Request code for the contact picker, checked in onActivityResult.
	 */
	private static final int CONTACT_PICKER_RESULT = 1001;
	
	private Button btnColor;
	private Button btnGuardar;
	private Button btnCancelar;
	private Button btnContacto;
	private EditText etNombre;
	private TextView tvColor;
	/**
	 * Both branches of onCreate call setColor, so this initial 1 is always replaced before it is
	 * shown.
	 */
	private int color = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.jugador_dialog_datos);
		super.onCreate(savedInstanceState);
		
		tvColor = (TextView) findViewById(R.id.tvColor);
		
		btnColor = (Button) findViewById(R.id.btnColor);
		btnColor.setOnClickListener(this);

		btnGuardar = (Button) findViewById(R.id.btnGuardar);
		btnGuardar.setOnClickListener(this);
		
		btnCancelar = (Button) findViewById(R.id.btnCancelar);
		btnCancelar.setOnClickListener(this);

		btnContacto = (Button) findViewById(R.id.btnContacto);
		btnContacto.setOnClickListener(this);

		etNombre = (EditText) findViewById(R.id.etNombre);
		
		Bundle extras = getIntent().getExtras();
		// Bundle.getInt returns 0 when the colour extra is absent, so a caller passing only a name
		// gets colour 0, which is fully transparent.
		if (extras != null) {
			etNombre.setText(extras.getString(JUGADOR_DIALOG_NOMBRE));
			setColor(extras.getInt(JUGADOR_DIALOG_COLOR));
		} else {
			Random rnd = new Random();
			// Alpha is fixed at 255, so the random colour is opaque. Each channel is 0 to 255,
			// because nextInt(256) excludes 256.
			int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
			setColor(color);
		}

	}

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {


        switch (requestCode) {
            case REQUEST_READ_CONTACTS: {
                // The permission was just granted, so the picker is opened straight away.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PickContact();

                } else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {


                    // After a denial, the explanation toast appears only when the system says a
                    // rationale should be shown; otherwise nothing happens.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_CONTACTS)) {
                        Toast.makeText(this,
                                R.string.explicacion_permiso_contactos,
                                Toast.LENGTH_LONG).show();

                    }


                } else {
                    // Reached when grantResults is empty. The contact button is disabled and focus
                    // moves to the name field.
                    btnContacto.setEnabled(false);
                    etNombre.requestFocus();
                }
            }
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled picker returns a result other than RESULT_OK, so it is ignored and the name
		// is left unchanged.
		if(resultCode == RESULT_OK) {
			
			switch (requestCode)
			{
				case CONTACT_PICKER_RESULT:
					Uri resultado = data.getData();
					// The last segment of the picked contact URI is the contact id, which is used
					// to select that contact's phone rows.
					String idContacto = resultado.getLastPathSegment();
 
					// Only phone data rows are queried, so a contact with no phone number yields
					// no rows.
					Cursor cur = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, 
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { idContacto }, null);
					
					
					int idxNombre = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
					
					cur.moveToFirst();
					
					// No phone rows means no display name could be read, so the field is cleared.
					if(cur.isAfterLast()) {
						etNombre.setText("");
					} else {
						etNombre.setText(cur.getString(idxNombre));
					}
					
					cur.close();
					
					break;
			}
		}
	}
	
	private void guardarJugador()
	{
		 // Only the extras matter to whoever receives the result; this intent is never used to
		 // start anything.
		 Intent resultado = new Intent(this, JugadorDialogDatos.class);
		 resultado.putExtra(JUGADOR_DIALOG_NOMBRE, etNombre.getText().toString());
		 resultado.putExtra(JUGADOR_DIALOG_COLOR, color );
         setResult(RESULT_OK, resultado);
         finish();
	}

	@Override
	public void colorChanged(int color) {
		setColor(color);
	}

	/**
	 * Stores the colour and shows it as a vertical gradient from black to the colour and back to
	 * black.
	 */
	private void setColor(int color) {
		this.color = color;

		int[] colores = new int[3];

        colores[0] = Color.BLACK;
        colores[1] = color;
        colores[2] = Color.BLACK;

		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				colores);

		tvColor.setBackgroundDrawable(gd);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.btnContacto:

		    // The permission is requested if it is missing; otherwise the picker opens at once.
		    // After a request, the outcome is handled in onRequestPermissionsResult.
		    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS )
                    != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.READ_CONTACTS},
                                    REQUEST_READ_CONTACTS);

				} else {
					PickContact();
				}

			break;
		case R.id.btnColor:
			// This activity is passed as the listener, and its colorChanged routes the picked
			// colour through setColor.
			ColorPickerDialog cpd = new ColorPickerDialog(v.getContext(), this, 1);
			cpd.show();
			
			break;
		case R.id.btnGuardar:
			
			// Only exactly empty text is rejected; a name made only of spaces is accepted.
			if(etNombre.getText().toString().equals("")) {

                Toast t = Toast.makeText(this, "Debe especificar un nombre", Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                t.show();

			} else
				guardarJugador();
			
			break;

		case R.id.btnCancelar:
			finish();
			break;
		}
	}

	/**
	 * The picker's choice comes back to onActivityResult under CONTACT_PICKER_RESULT.
	 */
	private void PickContact(){
			 Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			 startActivityForResult(intent, CONTACT_PICKER_RESULT);
	}
}
