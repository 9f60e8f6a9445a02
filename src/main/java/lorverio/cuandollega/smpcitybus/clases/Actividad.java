package lorverio.cuandollega.smpcitybus.clases;

import android.content.pm.ActivityInfo;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import lorverio.cuandollega.smpcitybus.R;

/** Base of every screen of the application. */
public class Actividad extends AppCompatActivity {

	/** Holds the current orientation while a task runs. */
	public void fijarPantalla() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
	}

	public void liberarPantalla() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	public void viewExit() {
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	/** Shows the plain screen layout with its title and text. */
	protected void mostrarPantalla(int titulo, String texto) {
		setContentView(R.layout.pantalla);
		((TextView) findViewById(R.id.titulo)).setText(titulo);
		((TextView) findViewById(R.id.texto)).setText(texto);
	}

	/** Shows the rows in the plain screen's list. */
	protected void mostrarLista(List<String> filas) {
		((ListView) findViewById(R.id.lista))
				.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, filas));
	}
}
