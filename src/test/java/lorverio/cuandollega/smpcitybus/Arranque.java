/*
 * Writes the main screen's state to standard output instead of asserting: the toolbar title, the
 * label of four main buttons, the visible drawer entries, the latest toast and the stored lines.
 */
package lorverio.cuandollega.smpcitybus;

import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import lorverio.cuandollega.smpcitybus.clases.Linea;
import lorverio.cuandollega.smpcitybus.controlador.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start: opens the app as a user does and prints what its main screen shows. Run: mvn test -Dtest=Arranque */
@RunWith(RobolectricTestRunner.class)
public class Arranque extends Prueba {

	@Test
	public void arrancar() throws Exception {
		Main main = abrirMain();
		System.out.println("Título: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
		for (int id : new int[] { R.id.main_linearLayaut_btn_linea, R.id.main_linearLayaut_btn_parada,
				R.id.main_linearLayaut_btn_favoritas, R.id.main_linearLayaut_btn_paradasCercanas }) {
			// Each button is a ViewGroup whose first child is cast to TextView, so moving the
			// label within the layout breaks this.
			System.out.println("Botón: " + ((TextView) ((ViewGroup) main.findViewById(id)).getChildAt(0)).getText());
		}
		Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
		for (int i = 0; i < menu.size(); i++) {
			// Hidden entries are skipped, so only entries a user can tap are printed.
			if (menu.getItem(i).isVisible()) {
				System.out.println("Menú: " + menu.getItem(i).getTitle());
			}
		}
		System.out.println("Último aviso: " + ShadowToast.getTextOfLatestToast());
		// ordenarLineas puts the stored lines in the order the lines screen shows.
		for (Linea l : main.ordenarLineas(DatabaseManager.getInstance().recuperarTodasLineas())) {
			System.out.println("Línea guardada: " + l.get_descripcion());
		}
	}
}
