/*
 * Drives Main through Robolectric to check startup and lifecycle: the hand-off through the splash
 * and the drawer flags, clearing old lines once, the retry dialog when offline, a single
 * voice-search shortcut, rebuilding the layout on rotation, and the back transition.
 */
package lorverio.cuandollega.smpcitybus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import lorverio.cuandollega.smpcitybus.clases.Linea;
import lorverio.cuandollega.smpcitybus.controlador.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends Prueba {

	@Test
	public void primerInicioPasaPorElSplashYArmaLaPantalla() throws Exception {
		Main main = abrirMain();
		// The first activity and the splash both finish, and the two intents target
		// SplashScreenActivity and then Main, matching the splash's delayed start of Main.
		assertTrue(primera.isFinishing());
		assertEquals(SplashScreenActivity.class.getName(), alSplash.getComponent().getClassName());
		assertEquals(Main.class.getName(), alMain.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(main.getString(R.string.app_name), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
		Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
		// The favourites and help entries are hidden in the drawer while the SMS entry is shown.
		assertFalse(menu.findItem(R.id.main_tablerow3_imFav).isVisible());
		assertFalse(menu.findItem(R.id.main_linearLayaut_ayuda).isVisible());
		assertTrue(menu.findItem(R.id.main_linearLayaut_sms).isVisible());
	}

	@Test
	public void lasLineasGuardadasSeBorranUnaSolaVez() throws Exception {
		DatabaseManager.init(app());
		DatabaseManager.getInstance().agregarLinea(new Linea(99, "Vieja"));
		abrirMain();
		assertEquals(5, DatabaseManager.getInstance().recuperarTodasLineas().size());
		DatabaseManager.getInstance().agregarLinea(new Linea(99, "Vieja"));
		abrirDe(alMain);
		assertEquals(6, DatabaseManager.getInstance().recuperarTodasLineas().size());
	}

	@Test
	public void sinConexionLaPantallaSigueLibreMientrasSeReintenta() throws Exception {
		abrirMain();
		// With no active network, EstadoTelefono.checkInternetConnection reports offline.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int antes = ShadowDialog.getShownDialogs().size();
		Main main = Robolectric.buildActivity(Main.class, alMain).setup().get();
		// Counting the shown dialogs beforehand picks out the one this new Main opens.
		Dialog chequeo = ShadowDialog.getShownDialogs().get(antes);
		assertTrue(chequeo.isShowing());
		esperar();
		// After esperar the dialog is closed, the private intento counter, read through
		// reflection, stands at 5, and Main.conectado is false.
		assertFalse(chequeo.isShowing());
		Field intento = Main.class.getDeclaredField("intento");
		intento.setAccessible(true);
		assertEquals(5, intento.getInt(main));
		assertFalse(Main.conectado);
	}

	@Test
	public void elAtajoDeBusquedaPorVozSeCreaUnaSolaVez() throws Exception {
		abrirMain();
		abrirDe(alMain);
		List<Intent> atajos = new ArrayList<Intent>();
		// Shortcut broadcasts from both starts are gathered; finding exactly one means the second
		// start sent none.
		for (Intent i : shadowOf(app()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
				atajos.add(i);
			}
		}
		assertEquals(1, atajos.size());
		Intent atajo = atajos.get(0);
		assertEquals(ConsultaPorVoz.class.getName(),
				((Intent) atajo.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
		assertEquals(app().getString(R.string.busq_voz_launcher), atajo.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(app().getResources().getResourceName(R.drawable.ic_launcher_acceso_voz),
				((Intent.ShortcutIconResource) atajo.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE)).resourceName);
	}

	@Test
	public void unCambioDeConfiguracionReconstruyeLaPantalla() throws Exception {
		Main main = abrirMain();
		View antes = main.findViewById(R.id.toolbar);
		Configuration apaisada = new Configuration(main.getResources().getConfiguration());
		apaisada.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controlador.configurationChange(apaisada);
		// The same activity instance survives, yet the toolbar view is new, so the layout is
		// inflated again in place with its title set again.
		assertSame(main, controlador.get());
		assertNotSame(antes, main.findViewById(R.id.toolbar));
		assertEquals(main.getString(R.string.app_name), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
	}

	@Test
	public void atrasCierraConLaTransicionDeSalida() throws Exception {
		Main main = abrirMain();
		main.onBackPressed();
		assertTrue(main.isFinishing());
		// left_in is the enter animation that Actividad.viewExit also uses.
		assertEquals(R.anim.left_in, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
	}
}
