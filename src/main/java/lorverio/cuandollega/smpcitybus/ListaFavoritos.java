/*
 * Reloads every favourite from the database into Main's shared favourites list each time the
 * screen is created, then shows one row per description.
 */
package lorverio.cuandollega.smpcitybus;

import android.os.Bundle;

import java.util.ArrayList;

import lorverio.cuandollega.smpcitybus.clases.Actividad;
import lorverio.cuandollega.smpcitybus.clases.Favoritos;
import lorverio.cuandollega.smpcitybus.controlador.DatabaseManager;

/** The favourite stops stored in the database. */
public class ListaFavoritos extends Actividad {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The text is left empty; this call must come first because mostrarLista looks up the list
		// inside the layout it sets.
		mostrarPantalla(R.string.titulo_favoritos, "");
		DatabaseManager.init(getApplicationContext());
		Main.arrayList_Favoritos = DatabaseManager.getInstance().recuperarFavoritos();
		ArrayList<String> descripciones = new ArrayList<String>();
		for (Favoritos f : Main.arrayList_Favoritos) {
			descripciones.add(f.get_descripcion());
		}
		mostrarLista(descripciones);
	}
}
