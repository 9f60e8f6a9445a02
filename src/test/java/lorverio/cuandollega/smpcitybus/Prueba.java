package lorverio.cuandollega.smpcitybus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;


import java.io.File;
import java.net.Socket;
import java.time.Duration;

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

	@BeforeClass
	public static void iniciarServicio() throws Exception {
		if (escuchando()) {
			return;
		}
		Process servicio = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/ServicioSimulado.java").redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		Runtime.getRuntime().addShutdownHook(new Thread(servicio::destroy));
		for (int i = 0; i < 200 && !escuchando(); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean escuchando() {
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
		primera = Robolectric.buildActivity(Main.class, lanzador).setup().get();
		splash = Robolectric.buildActivity(SplashScreenActivity.class, shadowOf(primera).getNextStartedActivity())
				.setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return abrirDe(shadowOf(splash).getNextStartedActivity());
	}

	protected Main abrirDe(Intent intent) throws Exception {
		controlador = Robolectric.buildActivity(Main.class, intent).setup();
		esperar();
		return controlador.get();
	}

	/** Runs the main looper until no dialog is showing: the start-up tasks have ended. */
	protected void esperar() throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean abierto = false;
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				abierto |= d.isShowing();
			}
			if (!abierto) {
				return;
			}
			Thread.sleep(50);
		}
	}
}
