/*
 * Robolectric tests of the players screen and the player edit screen. They cover what a list row
 * shows, adding, editing and deleting players through JugadorDialogDatos and a confirmation
 * dialog, and a colour picked in ColorPickerDialog reaching both the swatch and the result intent.
 * They also cover asking for the contacts permission and then filling the name from a picked
 * contact. Results go back to the list through devolver, as the system would hand them over. A
 * small ContentProvider registered under the contacts authority answers the phone lookup.
 */
package com.dorlatec.PochaManager;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorlatec.PochaManager.Domain.JugadorSvc;
import com.dorlatec.PochaManager.Infrastructure.Data.JugadorPartidaDAO;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Jugador;
import com.dorlatec.PochaManager.UI.ColorPickerDialog;
import com.dorlatec.PochaManager.UI.JugadorDialogDatos;
import com.dorlatec.PochaManager.UI.JugadoresActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JugadoresTest extends AppBase
{
	private JugadoresActivity jugadores()
	{
		JugadoresActivity activity = fromMenu(R.id.btnJugadores, JugadoresActivity.class);
		shadowOf(activity.getListView()).populateItems();
		return activity;
	}

	/**
	 * Unlike the games list, this list has no header, so positions map straight to children.
	 */
	private View fila(JugadoresActivity activity, int posicion)
	{
		return activity.getListView().getChildAt(posicion);
	}

	private List<Jugador> guardados()
	{
		return new JugadorSvc(app).getAllJugadores();
	}

	/**
	 * Writes only a seat row for the player in game id 1, with no game row, which is enough for
	 * the list to count one game and for deleting to refuse.
	 */
	private void enPartida(Jugador jugador)
	{
		JugadorPartidaDAO dao = new JugadorPartidaDAO(app);
		dao.open();
		dao.createJugadorPartida(1, jugador.getId(), 1);
		dao.close();
	}

	@Test
	public void listShowsColourNameAndNumberOfGames()
	{
		jugador("Ana");
		enPartida(jugador("Luis"));

		JugadoresActivity activity = jugadores();
		View luis = fila(activity, 1);
		assertEquals("Luis", text(luis, R.id.tvNombre));
		assertEquals("(1 partidas)", text(luis, R.id.tvNumPartidas));
		assertEquals("(0 partidas)", text(fila(activity, 0), R.id.tvNumPartidas));
		// The colour dot is a GradientDrawable filled with the player's stored colour, which
		// AppBase.jugador sets to red.
		GradientDrawable color = (GradientDrawable) find(luis, R.id.ivColorJugador).getBackground();
		assertEquals(Color.RED, color.getColor().getDefaultColor());
	}

	@Test
	public void addStoresTheNamedPlayerAndRefusesAnEmptyName()
	{
		JugadoresActivity activity = jugadores();
		click(activity, R.id.add);
		// peekNextStartedActivity leaves the intent queued so next can still take it; the peeked
		// intent is the request that devolver answers.
		Intent abierto = shadowOf(activity).peekNextStartedActivity();
		JugadorDialogDatos datos = next(activity, JugadorDialogDatos.class);

		// Saving with an empty name shows a toast and keeps the screen open.
		click(datos, R.id.btnGuardar);
		assertEquals("Debe especificar un nombre", toast());
		assertFalse(datos.isFinishing());

		((EditText) find(datos, R.id.etNombre)).setText("Eva");
		// A named save finishes the screen; the stored player and the list are checked after
		// devolver delivers the result.
		click(datos, R.id.btnGuardar);
		assertTrue(datos.isFinishing());
		devolver(activity, abierto, datos);

		assertEquals("Eva", guardados().get(0).getNombre());
		assertEquals(1, activity.getListAdapter().getCount());
		assertEquals("Eva", ((Jugador) activity.getListAdapter().getItem(0)).getNombre());
	}

	@Test
	public void cancelarStoresNothing()
	{
		JugadoresActivity activity = jugadores();
		click(activity, R.id.add);
		Intent abierto = shadowOf(activity).peekNextStartedActivity();
		JugadorDialogDatos datos = next(activity, JugadorDialogDatos.class);
		((EditText) find(datos, R.id.etNombre)).setText("Eva");

		// Cancel also finishes the screen, but nothing is stored even once its result is
		// delivered.
		click(datos, R.id.btnCancelar);
		assertTrue(datos.isFinishing());
		devolver(activity, abierto, datos);
		assertTrue(guardados().isEmpty());
	}

	@Test
	public void tappingAPlayerEditsIt()
	{
		Jugador ana = jugador("Ana");
		JugadoresActivity activity = jugadores();
		shadowOf(activity.getListView()).performItemClick(0);
		Intent abierto = shadowOf(activity).peekNextStartedActivity();
		JugadorDialogDatos datos = next(activity, JugadorDialogDatos.class);
		// The edit screen opens filled with the tapped player's name.
		assertEquals("Ana", text(datos, R.id.etNombre));

		((EditText) find(datos, R.id.etNombre)).setText("Ana María");
		click(datos, R.id.btnGuardar);
		devolver(activity, abierto, datos);

		// The edit keeps the same id and the stored colour and changes only the name.
		Jugador guardado = guardados().get(0);
		assertEquals(ana.getId(), guardado.getId());
		assertEquals("Ana María", guardado.getNombre());
		assertEquals(Color.RED, guardado.getColor());
	}

	@Test
	public void anEditConfirmedAfterARotationUpdatesThePlayer()
	{
		jugador("Ana");
		ActivityController<JugadoresActivity> pantalla = Robolectric.buildActivity(JugadoresActivity.class).setup();
		shadowOf(pantalla.get().getListView()).populateItems();
		shadowOf(pantalla.get().getListView()).performItemClick(0);
		Intent abierto = shadowOf(pantalla.get()).peekNextStartedActivity();
		JugadorDialogDatos datos = next(pantalla.get(), JugadorDialogDatos.class);
		((EditText) find(datos, R.id.etNombre)).setText("Ana María");
		click(datos, R.id.btnGuardar);

		// recreate builds a new JugadoresActivity, as a rotation would. The old request's result
		// is delivered to it and must update Ana, leaving one player instead of adding a second.
		pantalla.recreate();
		devolver(pantalla.get(), abierto, datos);
		assertEquals(1, guardados().size());
		assertEquals("Ana María", guardados().get(0).getNombre());
	}

	@Test
	public void deleteAsksAndKeepsAPlayerWhoHasGames()
	{
		jugador("Ana");
		enPartida(jugador("Luis"));
		JugadoresActivity activity = jugadores();

		// Row 0 is Ana, who has no games: No keeps both players, Yes deletes her, and the adapter
		// shrinks to one row.
		click(fila(activity, 0), R.id.delete);
		click(dialog(), R.id.btnNo);
		assertEquals(2, guardados().size());

		click(fila(activity, 0), R.id.delete);
		click(dialog(), R.id.btnSi);
		assertEquals(1, guardados().size());
		assertEquals(1, activity.getListAdapter().getCount());

		// Rows are laid out again after the adapter changed, so row 0 is now Luis; his seat row
		// makes the delete refuse with the jugadores_no_borrados toast.
		shadowOf(activity.getListView()).populateItems();
		click(fila(activity, 0), R.id.delete);
		click(dialog(), R.id.btnSi);
		assertEquals(app.getString(R.string.jugadores_no_borrados), toast());
		assertEquals("Luis", guardados().get(0).getNombre());
	}

	@Test
	public void thePickedColourReachesTheSwatchAndTheResult()
	{
		// The edit screen is built with no starting intent. The picker is the latest dialog shown,
		// and each swatch's tag holds the colour it paints.
		JugadorDialogDatos datos = Robolectric.buildActivity(JugadorDialogDatos.class).setup().get();
		click(datos, R.id.btnColor);
		ColorPickerDialog picker = (ColorPickerDialog) dialog();
		View muestra = muestra(picker.getWindow().getDecorView());
		int elegido = (Integer) muestra.getTag();

		muestra.performClick();
		// Picking closes the dialog and repaints the tvColor swatch; index 1 of its gradient
		// colours must equal the picked colour.
		assertFalse(picker.isShowing());
		GradientDrawable swatch = (GradientDrawable) find(datos, R.id.tvColor).getBackground();
		assertEquals(elegido, swatch.getColors()[1]);

		((EditText) find(datos, R.id.etNombre)).setText("Eva");
		click(datos, R.id.btnGuardar);
		// The result intent carries the colour under JUGADOR_DIALOG_COLOR; the 0 default is read
		// only if the extra is missing.
		assertEquals(elegido, shadowOf(datos).getResultIntent().getIntExtra(JugadorDialogDatos.JUGADOR_DIALOG_COLOR, 0));
	}

	/** The last colour swatch of the picker, one that is not the initial colour. */
	private static View muestra(View vista)
	{
		// Walks the tree depth first and overwrites the match with any later one, so the last
		// Integer-tagged view in child order wins.
		View encontrada = (vista.getTag() instanceof Integer) ? vista : null;
		if (vista instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
			{
				View hija = muestra(((ViewGroup) vista).getChildAt(i));
				if (hija != null)
					encontrada = hija;
			}
		return encontrada;
	}

	@Test
	public void contactoAsksForThePermissionThenFillsTheNameFromThePickedContact()
	{
		// Registers Contactos under the contacts authority with one phone row: contact 7, named
		// Marta.
		Contactos contactos = Robolectric.setupContentProvider(Contactos.class, ContactsContract.AUTHORITY);
		contactos.telefonos.put("7", "Marta");
		JugadorDialogDatos datos = Robolectric.buildActivity(JugadorDialogDatos.class).setup().get();
		String[] permiso = { Manifest.permission.READ_CONTACTS };

		// The first tap requests READ_CONTACTS with REQUEST_READ_CONTACTS. Any started intent is
		// then discarded, so later checks see only what the permission result starts.
		click(datos, R.id.btnContacto);
		assertEquals(JugadorDialogDatos.REQUEST_READ_CONTACTS, shadowOf(datos).getLastRequestedPermission().requestCode);
		assertEquals(permiso[0], shadowOf(datos).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(datos).getNextStartedActivity();

		// A denial, while the system would show a rationale, gives the explanation toast and
		// starts no picker.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permiso[0], true);
		datos.onRequestPermissionsResult(JugadorDialogDatos.REQUEST_READ_CONTACTS, permiso, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals(app.getString(R.string.explicacion_permiso_contactos), toast());
		assertNull(shadowOf(datos).getNextStartedActivity());

		shadowOf(app).grantPermissions(permiso);
		// Once granted, the permission result starts ACTION_PICK on the contacts list.
		datos.onRequestPermissionsResult(JugadorDialogDatos.REQUEST_READ_CONTACTS, permiso, new int[] { PackageManager.PERMISSION_GRANTED });
		Intent picker = shadowOf(datos).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());

		// Picking contact 7 looks up its phone row and puts Marta in the name field.
		shadowOf(datos).receiveResult(picker, JugadorDialogDatos.RESULT_OK, new Intent().setData(contacto("7")));
		assertEquals("Marta", text(datos, R.id.etNombre));

		// With the permission now granted, the tap opens the picker directly. Contact 8 has no
		// phone row, so the name ends up empty, replacing Marta.
		click(datos, R.id.btnContacto);
		picker = shadowOf(datos).getNextStartedActivity();
		shadowOf(datos).receiveResult(picker, JugadorDialogDatos.RESULT_OK, new Intent().setData(contacto("8")));
		assertEquals("", text(datos, R.id.etNombre));
	}

	private static Uri contacto(String id)
	{
		return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id);
	}

	/** The test's contacts: one phone row per contact id that has a phone. */
	public static class Contactos extends ContentProvider
	{
		/**
		 * Contact id to display name; query answers only from this map.
		 */
		final Map<String, String> telefonos = new HashMap<String, String>();

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String orden)
		{
			// Answers a phone query that selects by CONTACT_ID with a known id, returning one row
			// of id and name. Any other query gets an empty cursor with the same two columns.
			MatrixCursor cursor = new MatrixCursor(new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME });
			if (uri.equals(Phone.CONTENT_URI) && selection.equals(Phone.CONTACT_ID + "=?") && telefonos.containsKey(args[0]))
				cursor.addRow(new Object[] { args[0], telefonos.get(args[0]) });
			return cursor;
		}

		/**
		 * The test only reads from this provider, so the remaining operations return null or 0 and
		 * change nothing.
		 */
		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}
}
