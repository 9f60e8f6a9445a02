/*
 * Shows the voice-query screen as plain titled text; the launcher shortcut that MainTest checks
 * points at this class.
 */
package lorverio.cuandollega.smpcitybus;

import android.os.Bundle;

import lorverio.cuandollega.smpcitybus.clases.Actividad;

public class ConsultaPorVoz extends Actividad {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostrarPantalla(R.string.titulo_voz, getString(R.string.texto_voz));
	}
}
