/*
 * Checks how Main's startup fills the lineas table: lines from the service are stored and a Fecha
 * time is saved, an unknown entity or an unreachable service leaves the table empty and shows a
 * toast, and a second start does not fetch again. It also checks ordenarLineas and the lines
 * screen opened from the main button.
 */
package lorverio.cuandollega.smpcitybus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lorverio.cuandollega.smpcitybus.clases.Linea;
import lorverio.cuandollega.smpcitybus.clases.Util;
import lorverio.cuandollega.smpcitybus.controlador.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LineasTest extends Prueba {

	/**
	 * Fecha is read from the "MisPreferencias" file.
	 */
	private SharedPreferences preferencias() {
		return app().getSharedPreferences("MisPreferencias", 0);
	}

	private ArrayList<Linea> guardadas() {
		return DatabaseManager.getInstance().recuperarTodasLineas();
	}

	@Test
	public void alIniciarGuardaLasLineasDeLaEntidad() throws Exception {
		// Taken before startup, so a Fecha stamped during startup must be at least this value.
		long antes = System.currentTimeMillis();
		Main main = abrirMain();
		List<String> descripciones = new ArrayList<String>();
		for (Linea l : main.ordenarLineas(guardadas())) {
			descripciones.add(l.get_descripcion());
		}
		assertEquals(Arrays.asList("2", "10", "101", "A", "B"), descripciones);
		assertTrue(preferencias().getLong("Fecha", 0) >= antes);
	}

	@Test
	public void unaEntidadDesconocidaMuestraElMensajeDelServidor() throws Exception {
		// Entity 9 is stored in the "datos" file before startup; the server's own message must
		// appear as a toast, with no lines stored and no Fecha saved.
		app().getSharedPreferences("datos", 0).edit().putInt("entidad", 9).commit();
		abrirMain();
		assertEquals("La entidad 9 no existe en el servicio", ShadowToast.getTextOfLatestToast());
		assertTrue(guardadas().isEmpty());
		assertEquals(0, preferencias().getLong("Fecha", 0));
	}

	@Test
	public void sinServicioPideReintentarMasTarde() throws Exception {
		Util.URL_SERVICIO = "http://localhost:1/servicio";
		abrirMain();
		assertEquals(app().getString(R.string.reintente_mas_tarde), ShadowToast.getTextOfLatestToast());
		assertTrue(guardadas().isEmpty());
	}

	@Test
	public void unSegundoInicioDelDiaNoConsultaDeNuevo() throws Exception {
		abrirMain();
		// Emptying the table after the first start and finding it still empty after reopening
		// shows there was no second fetch.
		DatabaseManager.getInstance().eliminarLineas();
		abrirDe(alMain);
		assertTrue(guardadas().isEmpty());
	}

	@Test
	public void ordenarLineasPoneLosNumerosPrimero() {
		ArrayList<Linea> lineas = new ArrayList<Linea>();
		for (String d : new String[] { "B", "10", "A", "101", "2" }) {
			// Codes 0 to 4 come from the list size; the mixed input shows numbers ordered by value
			// ("2", "10", "101") and placed before letters.
			lineas.add(new Linea(lineas.size(), d));
		}
		List<String> orden = new ArrayList<String>();
		for (Linea l : new Main().ordenarLineas(lineas)) {
			orden.add(l.get_descripcion());
		}
		assertEquals(Arrays.asList("2", "10", "101", "A", "B"), orden);
	}

	@Test
	public void elBotonLineasMuestraLasGuardadas() throws Exception {
		Main main = abrirMain();
		main.findViewById(R.id.main_linearLayaut_btn_linea).performClick();
		ListaLineas lista = Robolectric.buildActivity(ListaLineas.class, siguiente()).setup().get();
		assertEquals(Arrays.asList("2", "10", "101", "A", "B"), filas(lista));
	}
}
