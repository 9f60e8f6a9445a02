/*
 * Shows the settings screen by handing the settings title and text resources to the base class's
 * plain layout.
 */
package lorverio.cuandollega.smpcitybus;

import android.os.Bundle;

import lorverio.cuandollega.smpcitybus.clases.Actividad;

public class ConfiguracionMapa extends Actividad {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostrarPantalla(R.string.titulo_configuracion, getString(R.string.texto_configuracion));
	}
}
