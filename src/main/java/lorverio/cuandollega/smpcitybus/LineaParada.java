/*
 * Shows the stops screen, which Main's stops button opens in PantallasTest, as plain titled text.
 */
package lorverio.cuandollega.smpcitybus;

import android.os.Bundle;

import lorverio.cuandollega.smpcitybus.clases.Actividad;

public class LineaParada extends Actividad {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostrarPantalla(R.string.titulo_paradas, getString(R.string.texto_paradas));
	}
}
