/*
 * Base for the Robolectric tests: before any test class runs it makes sure an HTTP service listens
 * on localhost port 8089, starting one as a separate Java process if none does. Each test opens
 * Main the way a launch does and keeps each screen and intent of that chain in protected fields
 * for subclasses. Helpers take the next started intent, read the rows of a list and run the main
 * looper until no dialog shows. After each test the service URLs in Util are put back, so a test
 * may point them elsewhere.
 */
package lorverio.cuandollega.smpcitybus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;


import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lorverio.cuandollega.smpcitybus.clases.Util;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the stand-in of stubs/ and opens the app as Android does: launcher, splash, Main. */
public abstract class Prueba {
	protected Main primera;
	protected SplashScreenActivity splash;
	protected ActivityController<Main> controlador;
	protected Intent alSplash, alMain;
	/**
	 * Read once when the class loads, so these are the values before any test changed them.
	 */
	private static final String SERVICIO = Util.URL_SERVICIO, CLIMA = Util.URL_CLIMA_CIUDAD;

	@After
	public void restaurarAjustes() {
		Util.URL_SERVICIO = SERVICIO;
		Util.URL_CLIMA_CIUDAD = CLIMA;
	}

	@BeforeClass
	public static void iniciarServicio() throws Exception {
		// A service already listening, such as one run by hand or started by an earlier class, is
		// reused.
		if (escuchando()) {
			return;
		}
		// Launches the source file with the same JVM running the tests; the path is relative, so
		// the tests must run from the project root.
		Process servicio = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/ServicioSimulado.java").redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// The child process is stopped when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(servicio::destroy));
		// Polls up to 200 times every 100 ms, about 20 s; if the port never opens, this returns
		// quietly and the tests fail later.
		for (int i = 0; i < 200 && !escuchando(); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean escuchando() {
		// A successful TCP connect is the whole check; the socket is closed at once.
		try (Socket s = new Socket("localhost", 8089)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The launcher opens Main, which opens the splash, which opens Main again. */
	protected Main abrirMain() throws Exception {
		Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(),
				Main.class);
		// The launcher-started Main opens the splash, whose intent is taken next.
		primera = Robolectric.buildActivity(Main.class, lanzador).setup().get();
		alSplash = siguiente();
		splash = Robolectric.buildActivity(SplashScreenActivity.class, alSplash).setup().get();
		// Advances the clock 2 s so the splash's posted work runs and starts Main.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		alMain = siguiente();
		return abrirDe(alMain);
	}

	protected Main abrirDe(Intent intent) throws Exception {
		controlador = Robolectric.buildActivity(Main.class, intent).setup();
		esperar();
		return controlador.get();
	}

	protected Intent siguiente() {
		// Removes the intent from Robolectric's queue, so each call gives the next one or null.
		return shadowOf(app()).getNextStartedActivity();
	}

	/** The rows that a screen's list shows. */
	protected List<String> filas(Activity pantalla) {
		ListAdapter adaptador = ((ListView) pantalla.findViewById(R.id.lista)).getAdapter();
		List<String> filas = new ArrayList<String>();
		for (int i = 0; i < adaptador.getCount(); i++) {
			// Rows are each item's toString.
			filas.add(String.valueOf(adaptador.getItem(i)));
		}
		return filas;
	}

	/** Runs the main looper until no dialog is showing: the start-up tasks have ended. */
	protected void esperar() throws Exception {
		// At most 400 rounds with 50 ms sleeps, about 20 s; if a dialog still shows after that, it
		// returns without failing.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean abierto = false;
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// Dialogs ever shown stay in this list, so only those still showing count.
				abierto |= d.isShowing();
			}
			if (!abierto) {
				return;
			}
			Thread.sleep(50);
		}
	}
}
