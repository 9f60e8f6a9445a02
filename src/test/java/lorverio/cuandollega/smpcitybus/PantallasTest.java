/*
 * Checks the screens reached from Main: each drawer entry's intent or permission request, the
 * stops and favourites buttons, parsing and storing the weather feed for one-word, two-word and
 * UTF-8 input, the weather view, and the location-settings alert.
 */
package lorverio.cuandollega.smpcitybus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import lorverio.cuandollega.smpcitybus.clases.Util;
import lorverio.cuandollega.smpcitybus.controlador.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PantallasTest extends Prueba {

	@Test
	public void cadaEntradaDelMenuHaceLoSuyo() throws Exception {
		Main main = abrirMain();
		Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
		menu.performIdentifierAction(R.id.main_linearLayaut_parada_cercana, 0);
		// Nearby stops first requests a runtime permission, with request code 123.
		assertEquals(123, shadowOf(main).getLastRequestedPermission().requestCode);
		menu.performIdentifierAction(R.id.main_linearLayaut_configuracion, 0);
		assertEquals(ConfiguracionMapa.class.getName(), siguiente().getComponent().getClassName());
		menu.performIdentifierAction(R.id.main_linearLayaut_acercade, 0);
		assertEquals(Acercade.class.getName(), siguiente().getComponent().getClassName());
		menu.performIdentifierAction(R.id.main_linearLayaut_compartir, 0);
		Intent selector = siguiente();
		// Share wraps the store link as text inside a chooser intent.
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		assertEquals(Util.URL_COMPARTIR_APP,
				((Intent) selector.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		menu.performIdentifierAction(R.id.main_linearLayaut_sms, 0);
		Intent sms = siguiente();
		// The SMS entry starts an sms: intent whose number and body are fixed.
		assertEquals("sms:5550000000", sms.getDataString());
		assertEquals("TUP - L108 p2001", sms.getStringExtra("sms_body"));
		// checkActivities(true) makes starting an intent that nothing resolves fail, so the second
		// tap must fall back to the no_anda toast.
		shadowOf(app()).checkActivities(true);
		menu.performIdentifierAction(R.id.main_linearLayaut_sms, 0);
		assertEquals(app().getString(R.string.no_anda), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void losBotonesParadasYFavoritasAbrenSusPantallas() throws Exception {
		Main main = abrirMain();
		main.findViewById(R.id.main_linearLayaut_btn_parada).performClick();
		assertEquals(LineaParada.class.getName(), siguiente().getComponent().getClassName());
		ContentValues favorita = new ContentValues();
		favorita.put("codigo", 101);
		favorita.put("descripcion", "Plaza Central");
		// The favourite goes straight into the favoritos table through the helper's writable
		// database.
		DatabaseManager.getInstance().getWritableDatabase().insert("favoritos", null, favorita);
		main.findViewById(R.id.main_linearLayaut_btn_favoritas).performClick();
		ListaFavoritos favoritos = Robolectric.buildActivity(ListaFavoritos.class, siguiente()).setup().get();
		assertEquals(Arrays.asList("Plaza Central"), filas(favoritos));
	}

	@Test
	public void elClimaSeGuardaParaCieloDeUnaYDosPalabras() throws Exception {
		Main main = abrirMain();
		SharedPreferences p = app().getSharedPreferences("MisPreferencias", 0);
		assertTrue(main.recuperaryGuardarClima());
		// The smp feed gives the one-word sky Nublado, stored under CLIMA along with MAXIMA and
		// MINIMA.
		assertEquals(Arrays.asList("Nublado", "28º", "17º"),
				Arrays.asList(p.getString("CLIMA", ""), p.getString("MAXIMA", ""), p.getString("MINIMA", "")));
		Util.URL_CLIMA_CIUDAD = Util.URL_CLIMA_CIUDAD.replace("smp", "villa-ballester");
		assertTrue(main.recuperaryGuardarClima());
		// recuperarDatosSharepreferences returns max, min and sky in that order, and the two-word
		// sky Nublado Parcial stays whole.
		assertEquals(Arrays.asList("31º", "19º", "Nublado Parcial"), Arrays.asList(main.recuperarDatosSharepreferences()));
		Util.URL_CLIMA_CIUDAD = Util.URL_CLIMA_CIUDAD.replace("villa-ballester", "ninguna");
		// An unknown city makes the fetch return false.
		assertFalse(main.recuperaryGuardarClima());
		File utf8 = File.createTempFile("clima", ".xml");
		// A temp file with three description elements, the third holding the forecast line, is
		// read through a file URI, so accented text must survive UTF-8 decoding.
		Files.write(utf8.toPath(), Arrays.asList("<description>Pronóstico</description>", "<description>Datos</description>",
				"<description>Hoy: Soleado Máxima: 30º - Mínima: 18º.--- Calmo</description>"), StandardCharsets.UTF_8);
		Util.URL_CLIMA_CIUDAD = utf8.toURI().toString();
		assertTrue(main.recuperaryGuardarClima());
		assertEquals(Arrays.asList("30º", "18º", "Soleado"), Arrays.asList(main.recuperarDatosSharepreferences()));
	}

	@Test
	public void mostrarClimaPoneLasTemperaturasYElIconoDeLaHora() throws Exception {
		Main main = abrirMain();
		Util.URL_CLIMA_CIUDAD = Util.URL_CLIMA_CIUDAD.replace("smp", "villa-ballester");
		main.recuperaryGuardarClima();
		main.mostrarClima();
		int hora = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Hours 7 to 19 expect mayormentenublado and all other hours mayormente_despejado; at
		// 20:00 the test hora < 20 fails, so the second icon is expected.
		int icono = hora > 6 && hora < 20 ? R.drawable.mayormentenublado : R.drawable.mayormente_despejado;
		ImageView imagen = main.findViewById(R.id.imageViewClima);
		// getCreatedFromResId tells which drawable resource produced the background.
		assertEquals(icono, shadowOf(imagen.getBackground()).getCreatedFromResId());
		assertEquals("31º", ((TextView) main.findViewById(R.id.clima_max)).getText().toString());
		assertEquals("19º", ((TextView) main.findViewById(R.id.clima_min)).getText().toString());
	}

	@Test
	public void laAlertaDeUbicacionAbreSusAjustes() throws Exception {
		Main main = abrirMain();
		main.showSettingsAlert();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, siguiente().getAction());
	}
}
