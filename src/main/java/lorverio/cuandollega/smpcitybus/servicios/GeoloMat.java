/*
 * Tracks the device position. The constructor registers this listener with each enabled provider
 * and seeds a fix, onLocationChanged then replaces that fix, and stopUsingGPS must be called to
 * end the updates.
 */
package lorverio.cuandollega.smpcitybus.servicios;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/** The user's position from the GPS and network providers, updated while in use. */
public class GeoloMat implements LocationListener {
	private LocationManager locationManager;
	private Location location;
	private boolean isGPSEnable;
	private boolean canGetLocation;

	public GeoloMat(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// GPS is tried before network, and updates are asked for at most every 60 s or 10 m.
			for (String proveedor : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (locationManager.isProviderEnabled(proveedor)) {
					canGetLocation = true;
					locationManager.requestLocationUpdates(proveedor, 60000, 10, this);
					Location ultima = locationManager.getLastKnownLocation(proveedor);
					// A smaller accuracy value is a tighter radius in metres, so a 40 m network
					// fix loses to an 8 m GPS fix.
					if (ultima != null && (location == null || ultima.getAccuracy() < location.getAccuracy())) {
						location = ultima;
					}
				}
			}
		} catch (SecurityException e) {
			// Without location permission the exception ends the loop, keeping whatever was set
			// before it.
			e.printStackTrace();
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		// With no fix yet, this getter and the two below it return 0.
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}

	public float getPrecision() {
		return location == null ? 0 : location.getAccuracy();
	}

	public boolean getIsGPSEnable() {
		return isGPSEnable;
	}

	public void stopUsingGPS() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location nueva) {
		location = nueva;
	}
}
