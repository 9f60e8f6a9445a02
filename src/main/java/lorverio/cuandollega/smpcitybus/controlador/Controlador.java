/*
 * Keeps the Context given to its constructor in a private field.
 */
package lorverio.cuandollega.smpcitybus.controlador;

import android.content.Context;

public class Controlador {
	private Context mContext;

	public Controlador(Context context) {
		mContext = context;
	}
}
