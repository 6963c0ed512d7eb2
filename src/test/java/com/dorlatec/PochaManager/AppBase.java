package com.dorlatec.PochaManager;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorlatec.PochaManager.Domain.JugadorSvc;
import com.dorlatec.PochaManager.Domain.PartidaPochaManager;
import com.dorlatec.PochaManager.Infrastructure.Data.Model.Jugador;
import com.dorlatec.PochaManager.UI.MenuPrincipalActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: each starts with a new application and a new PartidaPochaManager,
 * and moves between screens as the system would, from the intents that the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppBase
{
	protected Application app;

	@Before
	public void nuevaAplicacion() throws Exception
	{
		Field instancia = PartidaPochaManager.class.getDeclaredField("instancia");
		instancia.setAccessible(true);
		instancia.set(null, null);
		app = RuntimeEnvironment.getApplication();
	}

	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The view with that id in an activity, a dialog or a view. */
	protected static View find(Object raiz, int id)
	{
		if (raiz instanceof Activity)
			return ((Activity) raiz).findViewById(id);
		if (raiz instanceof Dialog)
			return ((Dialog) raiz).findViewById(id);
		return ((View) raiz).findViewById(id);
	}

	protected static void click(Object raiz, int id)
	{
		find(raiz, id).performClick();
		idle();
	}

	protected static String text(Object raiz, int id)
	{
		return ((TextView) find(raiz, id)).getText().toString();
	}

	protected static Dialog dialog()
	{
		return ShadowDialog.getLatestDialog();
	}

	protected static String toast()
	{
		return ShadowToast.getTextOfLatestToast();
	}

	protected static MenuPrincipalActivity menu()
	{
		return Robolectric.buildActivity(MenuPrincipalActivity.class).setup().get();
	}

	/** Taps a main menu button and opens the screen it starts. */
	protected static <T extends Activity> T fromMenu(int boton, Class<T> pantalla)
	{
		MenuPrincipalActivity menu = menu();
		click(menu, boton);
		return next(menu, pantalla);
	}

	/** Opens the screen that the given one started last. */
	protected static <T extends Activity> T next(Activity desde, Class<T> pantalla)
	{
		Intent intent = shadowOf(desde).getNextStartedActivity();
		assertEquals(pantalla.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(pantalla, intent).setup().get();
		idle();
		return activity;
	}

	/** Hands what a finished screen set as its result back to the screen that started it. */
	protected static void devolver(Activity llamante, Intent iniciado, Activity terminada)
	{
		shadowOf(llamante).receiveResult(iniciado, shadowOf(terminada).getResultCode(), shadowOf(terminada).getResultIntent());
		idle();
	}

	/** Starts a game of these players, seated in the order given, as the new game screen does. */
	protected PartidaPochaManager crearPartida(int unaBaza, int normales, int subastados, boolean orosTriple, boolean copasDoble, Jugador... jugadores)
	{
		PartidaPochaManager manager = PartidaPochaManager.getInstance();
		manager.init(app);
		manager.crearPartida(Arrays.asList(jugadores), unaBaza, normales, subastados, orosTriple, copasDoble);
		return manager;
	}

	protected Jugador jugador(String nombre)
	{
		return new JugadorSvc(app).createJugador(nombre, Color.RED);
	}
}
