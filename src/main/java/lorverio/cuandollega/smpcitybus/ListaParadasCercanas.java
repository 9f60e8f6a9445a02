/*
 * Lists the nearby stops held in Main's shared list as "description - street" rows, under a line
 * built from the intent's precision and GPS extras.
 */
package lorverio.cuandollega.smpcitybus;

import android.os.Bundle;

import java.util.ArrayList;

import lorverio.cuandollega.smpcitybus.clases.Actividad;
import lorverio.cuandollega.smpcitybus.clases.ParadaCercana;

/** The stops near the user that Main found, with the precision of the position. */
public class ListaParadasCercanas extends Actividad {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the extras are absent they fall back to false and 0, so the line shows precision 0
		// and "no".
		boolean gps = getIntent().getBooleanExtra("isGPSEnable", false);
		mostrarPantalla(R.string.titulo_paradas_cercanas, getString(R.string.precision,
				getIntent().getFloatExtra("precision", 0), gps ? "sí" : "no"));
		ArrayList<String> paradas = new ArrayList<String>();
		for (ParadaCercana p : Main.arrayList_ParadasCercanas) {
			paradas.add(p.get_descripcion() + " - " + p.get_nombreCalle());
		}
		mostrarLista(paradas);
	}
}
