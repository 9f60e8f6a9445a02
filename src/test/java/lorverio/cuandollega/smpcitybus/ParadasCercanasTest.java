/*
 * Exercises the nearby-stops flow end to end: each scenario opens Main through the helpers of
 * Prueba, sets the permissions and the location state Robolectric reports, taps the nearby-stops
 * button and checks what follows (the intent for the list screen, a toast, or the location
 * settings). The last test calls ProcesaRecursos.procesarRecurso directly and checks it through
 * the static list Main.arrayList_ParadasCercanas, which a successful call fills and failed calls
 * leave as it was.
 */
package lorverio.cuandollega.smpcitybus;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;

import lorverio.cuandollega.smpcitybus.clases.ParadaCercana;
import lorverio.cuandollega.smpcitybus.clases.ProcesaRecursos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParadasCercanasTest extends Prueba {

	/** Opens Main, then taps the nearby-stops button with the permissions granted. */
	private Main buscarDesde(boolean ubicacionActiva, double lat, double lon) throws Exception {
		Main main = abrirMain();
		// Permissions are granted before the tap, so Main goes straight to reading the location
		// instead of asking for them.
		shadowOf(app()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// The flag drives both the global location switch and the GPS provider, so one argument
		// gives either a fully on or a fully off location.
		shadowOf(lm).setLocationEnabled(ubicacionActiva);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, ubicacionActiva);
		Location posicion = new Location(LocationManager.GPS_PROVIDER);
		posicion.setLatitude(lat);
		posicion.setLongitude(lon);
		// This accuracy is what the first test expects back as the "precision" extra.
		posicion.setAccuracy(12);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, posicion);
		main.findViewById(R.id.main_linearLayaut_btn_paradasCercanas).performClick();
		// The search runs while a dialog shows, so waiting for no open dialog means the answer has
		// been handled.
		esperar();
		return main;
	}

	@Test
	public void listaLasParadasCercanasDelServicio() throws Exception {
		// The local service returns only stops within 500 m of this point, nearest first, so the
		// expected rows are in distance order.
		buscarDesde(true, -34.5751, -58.5371);
		Intent intent = siguiente();
		assertEquals(12f, intent.getFloatExtra("precision", 0), 0);
		assertTrue(intent.getBooleanExtra("isGPSEnable", false));
		ListaParadasCercanas lista = Robolectric.buildActivity(ListaParadasCercanas.class, intent).setup().get();
		assertEquals(Arrays.asList("Plaza Central - Belgrano 100", "Estación - Mitre 250", "Hospital - Perdriel 1800"),
				filas(lista));
	}

	@Test
	public void sinParadasCercaLoAvisa() throws Exception {
		// This point is more than 10 km east of the one above, so no stop is expected within the
		// service's 500 m radius and the answer holds no Parada records.
		buscarDesde(true, -34.60, -58.40);
		assertEquals(app().getString(R.string.mensajenopodemosrecuperarlainformacion),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void conLaUbicacionApagadaAbreSusAjustes() throws Exception {
		// With location off, a toast asks for GPS and the next started activity is the location
		// settings screen.
		buscarDesde(false, -34.5751, -58.5371);
		assertEquals(app().getString(R.string.activar_gps), ShadowToast.getTextOfLatestToast());
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, siguiente().getAction());
	}

	@Test
	public void sinPermisoLoPideYAvisaSiSeNiega() throws Exception {
		// No permissions are granted here, so the tap must request them with code 123.
		Main main = abrirMain();
		main.findViewById(R.id.main_linearLayaut_btn_paradasCercanas).performClick();
		assertEquals(123, shadowOf(main).getLastRequestedPermission().requestCode);
		// Simulates the user denying both permissions.
		main.onRequestPermissionsResult(123, new String[] { ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION },
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		assertEquals(app().getString(R.string.permiso_ubicacion), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void procesarRecursoCargaSoloRespuestasCorrectas() {
		// A leading 0 marks success, records are separated by "|" and fields by ";"; the third
		// field becomes the street name.
		assertEquals(0, ProcesaRecursos.procesarRecurso("0|7;Plaza;Belgrano 100|8;Estación;Mitre 250", 12, app()));
		ArrayList<ParadaCercana> cargadas = Main.arrayList_ParadasCercanas;
		assertEquals("Mitre 250", cargadas.get(1).get_nombreCalle());
		// Empty input, a non-zero leading status, or the last case all return -1.
		assertEquals(-1, ProcesaRecursos.procesarRecurso("", 12, app()));
		assertEquals(-1, ProcesaRecursos.procesarRecurso("1|7;Plaza;Belgrano 100", 12, app()));
		assertEquals(-1, ProcesaRecursos.procesarRecurso("0|7;Plaza", 99, app()));
		// The failed calls must not replace the list loaded by the first call.
		assertSame(cargadas, Main.arrayList_ParadasCercanas);
	}
}
