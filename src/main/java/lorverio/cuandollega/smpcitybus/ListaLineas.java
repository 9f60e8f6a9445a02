/*
 * Builds the lines screen from the database each time it is created, and also serves as a
 * Comparator over lines.
 */
package lorverio.cuandollega.smpcitybus;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Comparator;

import lorverio.cuandollega.smpcitybus.clases.Actividad;
import lorverio.cuandollega.smpcitybus.clases.Linea;
import lorverio.cuandollega.smpcitybus.controlador.DatabaseManager;

/** The stored lines, in Main.ordenarLineas order; also the comparator of lines by description. */
public class ListaLineas extends Actividad implements Comparator<Linea> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostrarPantalla(R.string.titulo_lineas, "");
		DatabaseManager.init(getApplicationContext());
		ArrayList<String> descripciones = new ArrayList<String>();
		for (Linea l : new Main().ordenarLineas(DatabaseManager.getInstance().recuperarTodasLineas())) {
			descripciones.add(l.get_descripcion());
		}
		mostrarLista(descripciones);
	}

	/**
	 * Plain String.compareTo is case-sensitive and goes character by character, so on its own it
	 * puts "10" before "2", unlike the order LineasTest expects from ordenarLineas.
	 */
	public int compare(Linea a, Linea b) {
		return a.get_descripcion().compareTo(b.get_descripcion());
	}
}
