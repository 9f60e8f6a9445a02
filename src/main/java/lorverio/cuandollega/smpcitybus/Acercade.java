/*
 * Shows the about screen: the base class's plain layout filled with the about title and text
 * resources.
 */
package lorverio.cuandollega.smpcitybus;

import android.os.Bundle;

import lorverio.cuandollega.smpcitybus.clases.Actividad;

public class Acercade extends Actividad {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostrarPantalla(R.string.titulo_acercade, getString(R.string.texto_acercade));
	}
}
