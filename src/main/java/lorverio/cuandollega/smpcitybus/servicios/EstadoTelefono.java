/*
 * Reports whether the device is online by asking the system ConnectivityManager for its active
 * network.
 */
package lorverio.cuandollega.smpcitybus.servicios;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class EstadoTelefono {

	/** True when the active network is connected. */
	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo red = cm.getActiveNetworkInfo();
		// With no active network the call returns null, which counts as offline here.
		return red != null && red.isConnected();
	}
}
