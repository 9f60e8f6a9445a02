/*
 * Holds app-wide static settings that other classes read directly, an instance bound to a context
 * by init, and string preference helpers over the private file named by Main.sharedPrefkey. The
 * URL fields are not final and are read at call time, so assigning one redirects the next request.
 */
package lorverio.cuandollega.smpcitybus.clases;

import android.content.Context;
import android.content.SharedPreferences;

import lorverio.cuandollega.smpcitybus.Main;

/** Feature flags, addresses and the preferences of the application. */
public class Util {

	// Each flag shows its drawer entry; the off ones have no screen behind them.
	public static boolean TWITTER = false;
	public static boolean PUNTOS_RECARGA = false;
	public static boolean PARADAS_CERCANAS = true;
	public static boolean CONSULTA_PROXIMO_ARRIBO_SMS = true;
	public static boolean SUGERENCIAS = false;
	public static boolean AYUDA = false;
	public static boolean NOTICIAS = false;

	/**
	 * The link placed as text in the share chooser, as PantallasTest asserts.
	 */
	public static String URL_COMPARTIR_APP = "https://play.google.com/store/apps/details?id=lorverio.cuandollega.smpcitybus";
	// Settings: the bus-information service and the city's weather feed.
	public static String URL_SERVICIO = "http://localhost:8089/servicio";
	public static String URL_CLIMA_CIUDAD = "http://localhost:8089/clima?ciudad=smp";

	private static Util instanceUtil;
	private Context mContext;

	public static void init(Context context) {
		// A new instance replaces the old one whenever a different Context object is passed, not
		// only on first use; getInstanceUtil returns null until init has run.
		if (instanceUtil == null || instanceUtil.mContext != context) {
			instanceUtil = new Util();
			instanceUtil.mContext = context;
		}
	}

	public static Util getInstanceUtil() {
		return instanceUtil;
	}

	private static SharedPreferences preferencias(Context context) {
		return context.getSharedPreferences(Main.sharedPrefkey, Context.MODE_PRIVATE);
	}

	public static String LoadPreferences(String key, String value, Context context) {
		return preferencias(context).getString(key, value);
	}

	public static void SavePreferences(String key, String value, Context context) {
		// commit writes synchronously, so the value is on disk when this method returns.
		preferencias(context).edit().putString(key, value).commit();
	}

	public static String LoadPreferencesClima(String key, String value, Context context) {
		return LoadPreferences(key, value, context);
	}
}
