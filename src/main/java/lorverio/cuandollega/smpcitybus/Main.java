/*
 * Runs the app's home screen. On launch it hands off to the splash screen when more than ten
 * minutes have passed since it was last shown; otherwise it builds the drawer, the news and
 * weather marquees and the four home buttons that open other screens. After building the layout it
 * starts a background connectivity check that reports to handler_conexion. It then runs
 * MyAsyncTask in CONSUL_LINEA mode, which refreshes the line list from the web service into the
 * local database at most once a day. A nearby-stop search goes from a permission check through
 * buscarParadasCercanas to RecuperarParadasCercanas, which fills the static stop lists and opens
 * ListaParadasCercanas. Weather text parsed by recuperaryGuardarClima is kept in the
 * MisPreferencias file and drawn by mostrarClima.
 */
package lorverio.cuandollega.smpcitybus;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import lorverio.cuandollega.smpcitybus.clases.Actividad;
import lorverio.cuandollega.smpcitybus.clases.Bandera;
import lorverio.cuandollega.smpcitybus.clases.Calle;
import lorverio.cuandollega.smpcitybus.clases.Ciudad;
import lorverio.cuandollega.smpcitybus.clases.Favoritos;
import lorverio.cuandollega.smpcitybus.clases.Interseccion;
import lorverio.cuandollega.smpcitybus.clases.Linea;
import lorverio.cuandollega.smpcitybus.clases.Pais;
import lorverio.cuandollega.smpcitybus.clases.Parada;
import lorverio.cuandollega.smpcitybus.clases.ParadaCercana;
import lorverio.cuandollega.smpcitybus.clases.ParadaInterseccion;
import lorverio.cuandollega.smpcitybus.clases.ProcesaRecursos;
import lorverio.cuandollega.smpcitybus.clases.Provincia;
import lorverio.cuandollega.smpcitybus.clases.ProximoArribo;
import lorverio.cuandollega.smpcitybus.clases.PuntoDeRecarga;
import lorverio.cuandollega.smpcitybus.clases.PuntosRuta;
import lorverio.cuandollega.smpcitybus.clases.ScrollTextView;
import lorverio.cuandollega.smpcitybus.clases.Util;
import lorverio.cuandollega.smpcitybus.controlador.Controlador;
import lorverio.cuandollega.smpcitybus.controlador.DatabaseManager;
import lorverio.cuandollega.smpcitybus.servicios.EstadoTelefono;
import lorverio.cuandollega.smpcitybus.servicios.GeoloMat;
import lorverio.cuandollega.smpcitybus.servidor.ServicioWebSoap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Home activity built on Actividad. Its public static fields hold state at class level, so any
 * class can read or replace them while this activity is alive or after it is gone.
 */
public class Main extends Actividad {

	/**
	 * Always the application context, assigned in onCreate, cargarPantalla and iniciarlayout. The
	 * static crearAtajoBusqVoz reads it, so that method only works once one of those has run.
	 */
	public static Context mContext;

	private final String SHARED_PREFS_FILE = "MisPreferencias";

	private Toolbar mToolbar;

	private LinearLayout linearLayout_btn_linea;
	private LinearLayout linearLayout_btn_paradas;
	private LinearLayout linearLayout_btn_favoritas;
	private LinearLayout linearLayout_btn_paradasCercanas;
	public static ArrayList<PuntoDeRecarga> arrayList_puntosRecarga = null;

	public static ArrayList<Favoritos> arrayList_Favoritos = null;
	public static Parada paradatmp;
	private DatabaseManager manager;

	private Controlador ctrlServidor;
	private ImageButton btn_recorridos;

	// Acceso a la clase utilidades
	private Util utilman;

	public static String sharedPrefkey = "datosAplicacionMovil";

	public static List<ProximoArribo> ListadoS = new ArrayList<ProximoArribo>();
	private ProgressDialog dialog;

	/**
	 * Values for MODO. MyAsyncTask switches on them in all three of its phases to pick the
	 * progress message and the background job. Its switches have no case for CHEQUEANDO_CONEXION,
	 * so that mode would show no dialog and do no work.
	 */
	static final int CONSUL_LINEA = 1;
	static final int UBICANDO_APLICACION = 2;
	static final int CHEQUEANDO_CONEXION = 3;
	public static boolean maprunning = false;
	private ArrayList<Linea> listaLineasBD = null;

	public static boolean isLineas = true;

	private DrawerLayout drawerLayout;
	public static boolean existeError = false;

	public static String mensaje = "";

	/**
	 * Written by the connectivity thread started in cargarPantalla. It keeps the outcome of the
	 * last check.
	 */
	public static Boolean conectado = false;

	public static boolean isPorComoLlegar = false;

	public static boolean isRunning = false;

	public static boolean isPantallaLinea = false;
	private ScrollTextView txtMarkesina, txtMarkesina1;
	private TextView txtMarkesinaclima, txtMarkeclimasindatos;

	/**
	 * Saved under KEY_USERID on every pass through cargarPantalla, overwriting whatever was stored
	 * there. obtenerParadasCercanas later reads that key back.
	 */
	private String usId = "YOUR_USER_ID";

	public int NOTIFICATION = android.R.string.yes;

	private String TAG = " | Main | ";

	/**
	 * Set to false in cargarPantalla before it is tested. While false, the first-run preference
	 * handling, the shortcut creation and the line refresh all run.
	 */
	public static Boolean isDebug;

	public static ArrayList<Pais> arrayList_Pais = null;
	public static ArrayList<Provincia> arrayList_Provincia = null;
	public static ArrayList<Ciudad> arrayList_Ciudad = null;

	public static ArrayList<Linea> arrayList_Lineas = null;
	public static ArrayList<GrupoLinea> arrayList_GrupoLinea = null;
	public static ArrayList<PuntosRuta> arrayList_Ruta = null;

	public static ArrayList<Bandera> arrayList_Banderas = null;

	public static List<Parada> arrayList_Paradas = null;
	public static ArrayList<ParadaCercana> arrayList_ParadasCercanas = null;
	public static ArrayList<ParadaInterseccion> arrayList_ParadaInterseccion = null;
	public static List<Interseccion> arrayList_Interseccion = null;
	public static List<Calle> arrayList_Calles = null;
	public static List<Parada> arrayList_ParadasTmp = null;

	public static int seleccion_codigoCalle;
	public static int seleccion_codigoInter;
	public static int seleccion_codigoLinea;
	public static String seleccion_descripcionCalle;
	public static String seleccion_descripcionInterseccion;
	public static String seleccion_descripcionLinea;

	/**
	 * Created only in buscarParadasCercanas, so it stays null until the first nearby-stop search.
	 * That is why onDestroy wraps stopUsingGPS in a catch-all. RecuperarParadasCercanas reads
	 * position and precision from it.
	 */
	private GeoloMat gps;
	private Linea liles = null;

	public static int return_lat;
	public static int return_lon;
	public static String Descripcion = "";
	public static String Titulo = "";
	/**
	 * Preferences file "rss", holding the news-source switches. onCreate assigns it before
	 * anything else, because cargarPantalla reads the five source flags from it.
	 */
	SharedPreferences prefs;

	/**
	 * News-source switches loaded from the "rss" file. Each defaults to false when its key was
	 * never written.
	 */
	boolean Clarín;
	boolean LaNación;
	boolean Infobae;
	boolean Página12;
	boolean TN;
	private boolean procesoMarkesina = false;
	private Handler handler_conexion;
	private Thread th_conexion;
	/**
	 * Retry counter for the connectivity thread. It starts at 0 and is raised before each retry,
	 * so a device that stays offline is checked six times in all.
	 */
	private int intento;
	private String nuevaMarkesina = "";
	private String nuevaMarkesina1 = "";
	TextView temperaturamax;
	TextView temperaturamin;
	TextView vientol;
	TextView cielol;
	LinearLayout climalayout;
	LinearLayout climasindatos;
	ImageView imagenclima;
	String weather = "";
	String max = "";
	String min = "";
	long ultimahoraconsulta;
	String[] aux1;
	String[] aux3;
	/**
	 * Non-empty, trimmed lines of the weather feed, filled by recuperaryGuardarClima.
	 */
	String[] arr = null;
	String[] arr1 = null;
	String[] auxRuta = null;
	String[] auxRuta1;
	String resp ="";

	/**
	 * Names matched by ubicarAplicacionEnCiudad. Each is upper-cased there with no null check, so
	 * all three must be set before the UBICANDO_APLICACION job runs.
	 */
	public String pais;
	public String provincia;
	public String ciudad;
	public boolean isUbicExitosa;

	public static final String ACTION_NAME_SELECCIONPARADA = "SELECCIONPARADA";
	public static final String ACTION_NAME = "lorverio";

	private int lineas_index_insert = 0;
	private int lineas_max_indexInsert = 0;
	/**
	 * Selects the job MyAsyncTask performs. onPreExecute, doInBackground and onPostExecute each
	 * read it separately, so it has to stay unchanged while a task is running.
	 */
	int MODO;
	/**
	 * Sets the theme before super.onCreate so the window uses it. It then decides between the
	 * splash screen and the home layout from the FechaSplash timestamp, where a gap above 600000
	 * ms shows the splash. For example, a last splash at 1,000,000 and now at 1,700,000 gives
	 * 700,000, so the splash starts and this activity finishes. The default of 120000 makes any
	 * real clock value far larger, so a first launch always shows the splash.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.AppThemeRed);
		super.onCreate(savedInstanceState);

		prefs = getSharedPreferences("rss", MODE_PRIVATE);
		mContext = getApplicationContext();
		long ahora = System.currentTimeMillis();
		SharedPreferences prefs = mContext.getSharedPreferences("MisPreferencias", MODE_PRIVATE);
		long ultimaActualizacion = prefs.getLong("FechaSplash", 120000);
		long intervalo = ahora - ultimaActualizacion;
		if (intervalo > 600000) {
			intentSplash();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("FechaSplash", ahora);

			// The new timestamp is committed synchronously before finish, so the next launch of
			// this activity measures from this splash.
			editor.commit();
			this.finish();
		} else {
			cargarPantalla();
		}

	}

	/**
	 * Builds the home screen and then starts its background work. In order, it loads the news
	 * flags, lays out the views, sets up Controlador, DatabaseManager and Util, runs the one-time
	 * database cleanup, starts the connectivity check, handles first-run flags, and hands off to
	 * seguirConOnCreate.
	 */
	private void cargarPantalla() {
		Clarín = prefs.getBoolean("Clarín", false);
		LaNación = prefs.getBoolean("La Nación", false);
		Infobae = prefs.getBoolean("Infobae", false);
		Página12 = prefs.getBoolean("Página12", false);
		TN = prefs.getBoolean("TN", false);

		iniciarlayout();
		mContext = getApplicationContext();
		ctrlServidor = new Controlador(mContext);
		DatabaseManager.init(mContext);

		Util.init(mContext);
		utilman = Util.getInstanceUtil();

		DatabaseManager.init(mContext);

		// LIMPIEZADB defaults to "true", so only the first run deletes every stored line one id at
		// a time. The flag is then saved as "false" and later runs skip the deletion.
		String limpiar = utilman.LoadPreferences("LIMPIEZADB", "true", mContext);
		if (limpiar.equals("true")) {

			manager = DatabaseManager.getInstance();

			listaLineasBD = manager.recuperarTodasLineas();
			listaLineasBD = ordenarLineas(listaLineasBD);

			if (listaLineasBD.size() != 0) {
				for (Linea aux : listaLineasBD) {
					manager.eliminarLineaPorId(aux.get_codigo());
				}
			}

			utilman.SavePreferences("LIMPIEZADB", "false", mContext);
		}

		isDebug = false;
		// Created on the main thread, so handleMessage runs there and can show a toast and close
		// the dialog. Message 0 means the device was still offline when the retry count reached 5.
		// Every message, 0 or 2, cancels the progress dialog, and the catch covers a dialog that
		// is already gone.
		handler_conexion = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(mContext, getString(R.string.chequeando_conexi_n), Toast.LENGTH_SHORT).show();
				}
				try {
					dialog.cancel();
				} catch (Exception e) {
				}
			}
		};

		// Shown before the thread starts, so the handler always has this dialog to cancel when the
		// first result arrives.
		dialog = ProgressDialog.show(this, getResources().getString(R.string.app_name),
				getResources().getString(R.string.chequeando_conexi_n), true);
		// The check runs on this thread, off the main thread, and hands its outcome to
		// handler_conexion.
		th_conexion = new Thread() {
			@Override
			public void run() {
				try {
					System.out.println(TAG + " ( check conexion servidor) - intento " + intento);
					// The result goes into the static conectado, so it stays readable after the
					// check ends.
					conectado = EstadoTelefono.checkInternetConnection(mContext);
					sleep(1000);
				} catch (Exception e) {
				}

				// Retries while offline, up to 5 extra attempts, each on a new thread. The
				// one-second sleep in run() is what spaces the attempts.
				if (!conectado && intento < 5) {
					intento++;
					new Thread(th_conexion).start();
				} else {
					handler_conexion.sendEmptyMessage(2);
				}
				// When a retry is started from intento 4, the count is already 5 by this test, so
				// that run also posts 0 even though the retry is still pending. The retried run
				// then posts 2, and posts 0 again if it is still offline.
				if (!conectado && intento >= 5) {
					handler_conexion.sendEmptyMessage(0);
				}
			}
		};
		th_conexion.start();

		// Both flags are stored as strings and read back through Util with "false" as default.
		// String comparison then decides the branches below.
		String nuevo = utilman.LoadPreferences("NUEVO", "false", mContext);

		String busqVoz = utilman.LoadPreferences("ISBUSQVOZ", "false", mContext);
		if (!isDebug) {

			// When NUEVO is "false", an edit with no changes is committed to the sharedPrefkey
			// file before both flags are read again through Util.
			if (nuevo.equals("false")) {
				SharedPreferences prefsDatos = getSharedPreferences(sharedPrefkey, Context.MODE_PRIVATE);

				prefsDatos.edit().commit();
				nuevo = utilman.LoadPreferences("NUEVO", "false", mContext);
				busqVoz = utilman.LoadPreferences("ISBUSQVOZ", "false", mContext);
			}

			// The voice-search shortcut is created only while ISBUSQVOZ is "false". Saving "true"
			// right after keeps later launches from sending the shortcut broadcast again.
			if (busqVoz.equals("false")) {
				crearAtajoBusqVoz();
				utilman.SavePreferences("ISBUSQVOZ", "true", mContext);
				overridePendingTransition(R.anim.zoom_forward_in, R.anim.zoom_forward_out);

			}
			utilman.SavePreferences("KEY_USERID", usId, mContext);
			// Starts the daily line refresh in MyAsyncTask. It runs only in this non-debug branch.
			seguirConOnCreate();
		}
		// The lookup result is discarded. Only an IOException from the geocoding request is
		// reported, and only to the log.
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		// Pruebas para recibir el Código Postal
		try {
			// Intentamos conectar con el servidor de Google de geocoding:
			geocoder.getFromLocation(0, 0, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void intentSplash() {
		startActivity(new Intent(Main.this, SplashScreenActivity.class));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Sets the content view and rebinds every view field, the drawer toggle, the drawer menu and
	 * the four home buttons. onConfigurationChanged calls it again to rebuild the whole screen.
	 */
	private void iniciarlayout() {
		setContentView(R.layout.activity_main);

		Log.d("DEV_LOG", "INICIO");

		temperaturamax = findViewById(R.id.clima_max);
		temperaturamin = findViewById(R.id.clima_min);
		climalayout = findViewById(R.id.main_tableRoClima);
		climasindatos = findViewById(R.id.main_tableRowSinDatos);

		imagenclima = findViewById(R.id.imageViewClima);

		climasindatos.setVisibility(View.GONE);
		climalayout.setVisibility(View.GONE);

		mContext = getApplicationContext();

		initToolbar();

		drawerLayout = findViewById(R.id.drawer);
		Toolbar toolbar = findViewById(R.id.toolbar);
		// The overrides only call super. syncState then matches the toolbar icon to the drawer's
		// current state.
		ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
				R.string.openDrawer, R.string.closeDrawer) {

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
			}
		};

		actionBarDrawerToggle.syncState();
		drawerLayout.setDrawerListener(actionBarDrawerToggle);

		NavigationView navigationView = findViewById(R.id.navigation_view);
		if (navigationView != null) {
			// A null tint list leaves each menu icon in its own colors.
			navigationView.setItemIconTintList(null);

			navigationView.inflateHeaderView(R.layout.header);

			// Each Util feature flag that is false hides one drawer entry. Hidden entries can
			// never reach their case in the listener below.
			if (!Util.TWITTER) {
				navigationView.getMenu().findItem(R.id.main_tablerow3_imFav).setVisible(false);
			}

			if (!Util.PUNTOS_RECARGA) {
				navigationView.getMenu().findItem(R.id.main_linearLayaut_puntos_recargas).setVisible(false);
			}

			if (!Util.PARADAS_CERCANAS) {
				navigationView.getMenu().findItem(R.id.main_linearLayaut_parada_cercana).setVisible(false);
			}

			if (!Util.CONSULTA_PROXIMO_ARRIBO_SMS) {
				navigationView.getMenu().findItem(R.id.main_linearLayaut_sms).setVisible(false);
			}

			if (!Util.SUGERENCIAS) {
				navigationView.getMenu().findItem(R.id.main_linearLayaut_btn_denuncias).setVisible(false);
			}

			if (!Util.AYUDA) {
				navigationView.getMenu().findItem(R.id.main_linearLayaut_ayuda).setVisible(false);
			}

			navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
				@Override
				public boolean onNavigationItemSelected(MenuItem menuItem) {
					// The tapped entry is checked and the drawer closed before dispatch, so every
					// case starts with the drawer shut.
					menuItem.setChecked(true);
					drawerLayout.closeDrawers();

					switch (menuItem.getItemId()) {
					case R.id.main_linearLayaut_parada_cercana:
						// From API 23 both location permissions must be granted at run time. A
						// request with code 123 is answered in onRequestPermissionsResult, which
						// starts the search when the first permission is granted. Older versions
						// grant them at install, so the search starts directly.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							if (ContextCompat.checkSelfPermission(Main.this,
									Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
									&& ContextCompat.checkSelfPermission(Main.this,
											Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

								buscarParadasCercanas();

							} else {
								requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
										Manifest.permission.ACCESS_COARSE_LOCATION }, 123);

							}

						} else {
							buscarParadasCercanas();
						}

						break;
					case R.id.main_linearLayaut_configuracion:

						Intent inten2 = new Intent(getApplicationContext(), ConfiguracionMapa.class);
						startActivity(inten2);
						overridePendingTransition(R.anim.zoom_forward_in, R.anim.zoom_forward_out);

						break;
					case R.id.main_linearLayaut_compartir:

						// Plain-text share of Util.URL_COMPARTIR_APP. FLAG_ACTIVITY_NEW_TASK is
						// set on both intents because the chooser is started from the application
						// context, not from an activity.
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_TEXT, Util.URL_COMPARTIR_APP);
						intent.setType("text/plain");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						Intent chooserIntent = Intent.createChooser(intent,
								Main.mContext.getResources().getString(R.string.seleccione_aplicacion));

						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Main.mContext.startActivity(chooserIntent);
						overridePendingTransition(R.anim.zoom_forward_in, R.anim.zoom_forward_out);

						break;
					case R.id.main_linearLayaut_acercade:
						Intent inten = new Intent(getApplicationContext(), Acercade.class);
						startActivity(inten);
						overridePendingTransition(R.anim.zoom_forward_in, R.anim.zoom_forward_out);

						break;
					case R.id.main_linearLayaut_sms:

						// Opens the SMS app with a preset number and message body. When no app
						// handles ACTION_VIEW for sms: the ActivityNotFoundException is caught and
						// a toast is shown instead.
						try {
							Intent intentsms = new Intent(Intent.ACTION_VIEW);
							intentsms.setData(Uri.parse("sms:" + "5550000000"));
							intentsms.putExtra("sms_body", "TUP - L108 p2001");
							startActivity(intentsms);

						} catch (ActivityNotFoundException ex) {
							ex.printStackTrace();
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_anda),
									Toast.LENGTH_SHORT).show();

						}
						break;

					default:
						break;
					}

					return true;
				}

			});
		}

		txtMarkeclimasindatos = findViewById(R.id.txtMarkesinaclimaSindatos);
		String markesinaclima = mContext.getResources().getString(R.string.markesina_default1);
		markesinaclima = utilman.LoadPreferencesClima("MARKESINACLIMA", markesinaclima, mContext);
		txtMarkeclimasindatos.setText(markesinaclima);
		txtMarkeclimasindatos.requestFocus();
		txtMarkesina1 = findViewById(R.id.txtMarkesinaclimaSindatos);
		txtMarkesina1.startScroll();
		String markesina1 = utilman.LoadPreferences("MARKESINA", "Clima, cargando datos...", mContext);
		txtMarkesina1.setText(markesina1);
		txtMarkesina1.resumeScroll();

		// Same pattern as above: txtMarkesina is the same view. When Util.NOTICIAS is true, the
		// news text replaces the weather text; otherwise the view is hidden.
		txtMarkesinaclima = findViewById(R.id.txtMarkesina);
		markesinaclima = mContext.getResources().getString(R.string.markesina_default1);
		markesinaclima = utilman.LoadPreferencesClima("MARKESINACLIMA", markesinaclima, mContext);
		txtMarkesinaclima.setText(markesinaclima);
		txtMarkesinaclima.requestFocus();
		txtMarkesina = findViewById(R.id.txtMarkesina);
		if (Util.NOTICIAS) {
			txtMarkesina.startScroll();
			String markesina = utilman.LoadPreferences("MARKESINA", "Cargando Noticias..", mContext);
			txtMarkesina.setText(markesina);
			txtMarkesina.resumeScroll();
		} else {
			txtMarkesina.setVisibility(View.GONE);
		}

		linearLayout_btn_linea = findViewById(R.id.main_linearLayaut_btn_linea);
		linearLayout_btn_paradas = findViewById(R.id.main_linearLayaut_btn_parada);
		linearLayout_btn_favoritas = findViewById(R.id.main_linearLayaut_btn_favoritas);
		linearLayout_btn_paradasCercanas = findViewById(R.id.main_linearLayaut_btn_paradasCercanas);

		// Each of the four home buttons starts one screen with its own enter and exit animation
		// pair. The nearby-stops button repeats the drawer's permission flow.
		linearLayout_btn_linea.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Main.this, ListaLineas.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.right_out);

			}
		});

		linearLayout_btn_paradas.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Main.this, LineaParada.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});

		linearLayout_btn_favoritas.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Main.this, ListaFavoritos.class);
				startActivity(intent);
				overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
			}
		});

		linearLayout_btn_paradasCercanas.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(Main.this,
							Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
							&& ContextCompat.checkSelfPermission(Main.this,
									Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

						buscarParadasCercanas();

					} else {
						requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.ACCESS_COARSE_LOCATION }, 123);
					}

				} else {
					buscarParadasCercanas();
				}

			}
		});
		
		Log.d("DEV_LOG","FIN");

	}

	/**
	 * Draws the weather stored by recuperaryGuardarClima under MAXIMA, MINIMA and CLIMA. If those
	 * keys were never written, the literal defaults "max", "min" and "weather" are used, and
	 * "weather" falls into the final else branch.
	 */
	public void mostrarClima() {

		SharedPreferences prefs = mContext.getSharedPreferences("MisPreferencias", MODE_PRIVATE);
		String maxim = prefs.getString("MAXIMA", "max");
		String minim = prefs.getString("MINIMA", "min");
		String clima = prefs.getString("CLIMA", "weather");

		Date date = new Date();

		SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String fechaHora = formato.format(date);
		// Replacing T with a colon and splitting on colons gives date, hour, minute and second, so
		// index 1 is the hour. A time of 14:05:09 gives 14, which selects the daytime icons.
		String[] campos = fechaHora.replace("T", ":").split(":");

		// Hora actual: de día o de noche
		int hora = Integer.parseInt(campos[1]);

		// Hours 7 through 19 inclusive use the daytime icons. Hours 0 through 6 and 20 through 23
		// use the night set.
		if ((hora > 6) && (hora < 20)) {

			// Only "Despejado", "Llovizna" and "Nublado Parcial" get different icons by night. An
			// unknown condition gets the same icon as "Nublado Parcial" in each branch.
			if (clima.equals("Nublado")) {
				imagenclima.setBackgroundResource(R.drawable.nublado);
			} else if (clima.equals("Tormenta")) {
				imagenclima.setBackgroundResource(R.drawable.tormentascontruenosdispersas);
			} else if (clima.equals("Despejado")) {
				imagenclima.setBackgroundResource(R.drawable.soleado);
			} else if (clima.equals("Llovizna")) {
				imagenclima.setBackgroundResource(R.drawable.chaparronesdispersos);
			} else if (clima.equals("Lluvia")) {
				imagenclima.setBackgroundResource(R.drawable.chubasco);
			} else if (clima.equals("Nublado Parcial")) {
				imagenclima.setBackgroundResource(R.drawable.mayormentenublado);
			} else {
				imagenclima.setBackgroundResource(R.drawable.mayormentenublado);
			}
		} else {

			if (clima.equals("Nublado")) {
				imagenclima.setBackgroundResource(R.drawable.nublado);
			} else if (clima.equals("Tormenta")) {
				imagenclima.setBackgroundResource(R.drawable.tormentascontruenosdispersas);
			} else if (clima.equals("Despejado")) {
				imagenclima.setBackgroundResource(R.drawable.despejado);
			} else if (clima.equals("Llovizna")) {
				imagenclima.setBackgroundResource(R.drawable.chaparronesdispersosnoche);
			} else if (clima.equals("Lluvia")) {
				imagenclima.setBackgroundResource(R.drawable.chubasco);
			} else if (clima.equals("Nublado Parcial")) {
				imagenclima.setBackgroundResource(R.drawable.mayormente_despejado);
			} else {
				imagenclima.setBackgroundResource(R.drawable.mayormente_despejado);
			}
		}

		temperaturamax.setText(maxim);
		temperaturamin.setText(minim);

	}

	/**
	 * Same three keys and defaults as mostrarClima, returned as [maximum, minimum, condition].
	 */
	public String[] recuperarDatosSharepreferences() {
		String[] retorno = new String[3];

		SharedPreferences prefs = mContext.getSharedPreferences("MisPreferencias", MODE_PRIVATE);
		String maxim = prefs.getString("MAXIMA", "max");
		String minim = prefs.getString("MINIMA", "min");
		String clima = prefs.getString("CLIMA", "weather");

		retorno[0] = maxim;
		retorno[1] = minim;
		retorno[2] = clima;

		return retorno;

	}

	/**
	 * Stores the current time in milliseconds under ULTIMAHORACONSULTA, overwriting any earlier
	 * value.
	 */
	public void guardarShareUltimaHoraRecuperada() {
		SharedPreferences prefs = mContext.getSharedPreferences("MisPreferencias", MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("ULTIMAHORACONSULTA", System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * Downloads the weather feed, takes the third line containing "<description>" and stores
	 * condition, minimum and maximum in MisPreferencias. It returns true only when that line is
	 * fully processed. Any exception returns false, including a short line that lacks the expected
	 * fields. A feed whose first line is that exact XML declaration, or that has fewer than three
	 * description lines, also returns false. The request is blocking network I/O, so callers must
	 * run it off the main thread.
	 */
	public boolean recuperaryGuardarClima() {
		try {

			SharedPreferences prefs = mContext.getSharedPreferences("MisPreferencias", MODE_PRIVATE);

			// Inicio consulta clima

			URL url = new URL(Util.URL_CLIMA_CIUDAD);
			// Lines are trimmed and empty lines dropped before indexing. An empty feed therefore
			// throws on arr[0], which the catch turns into false.
			URLConnection conection = url.openConnection();
			InputStream iStream = conection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(iStream));
			String line;
			List<String> aux = new ArrayList<String>();
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() != 0) {
					aux.add(line);
				}
			}
			reader.close();

			arr = new String[aux.size()];
			arr = aux.toArray(arr);

			if (!arr[0].equals("<?xml version=1.0 encoding=ISO-8859-1?>")) {
				int conta = 0;
				for (int i = 0; i < arr.length; i++) {
					if (arr[i].contains("<description>")) {
						conta++;
						if (conta == 3) {

							String[] aux2 = arr[i].split(" ");
							// Mínima = aux 2/7
							// Máxima = aux 2/4
							// Sol = aux 1-2

							String auxmin;
							// The maximum is kept as bytes so it can go through the same byte
							// substitution as the minimum below.
							byte[] auxmax;
							// A field 2 containing "M" means the condition is a single word, so
							// every later field sits one index earlier: maximum at 3 and minimum
							// at 6 instead of 4 and 7. The ".---" suffix is stripped from the
							// minimum only.
							if (aux2[2].contains("M")) {

								auxmin = aux2[6].replace(".---", "");
								weather = aux2[1];
								auxmax = aux2[3].getBytes("UTF-8");

								SharedPreferences.Editor editor = prefs.edit();
								editor.putString("CLIMA", weather);
								// CLIMA is committed before the temperatures are handled. A
								// failure further on leaves the new condition stored next to the
								// previous minimum and maximum.
								editor.commit();

							} else {
								auxmin = aux2[7].replace(".---", "");
								weather = aux2[1] + " " + aux2[2];
								auxmax = aux2[4].getBytes("UTF-8");

								SharedPreferences.Editor editor = prefs.edit();
								editor.putString("CLIMA", weather);
								editor.commit();

							}

							// Reemplaza el carácter de reemplazo UTF-8 (EF BF BD) por "º" (C2 BA)
							byte[] auxminArr = auxmin.getBytes("UTF-8");
							boolean bban = false;

							// Three input bytes become two output bytes, so the text is one byte
							// shorter than the input when the sequence is there. For example, "12"
							// followed by the three-byte sequence is 5 bytes in and 4 bytes out.
							byte[] ban = new byte[auxminArr.length];

							for (int x = 0; x < auxminArr.length; x++) {

								// The lookahead reads x+1 and x+2 without a bounds check. If the
								// matching lead byte is among the last two, the resulting
								// exception reaches the outer catch and the method returns false.
								if (auxminArr[x] == -17) {

									if (auxminArr[x + 1] == -65) {

										if (auxminArr[x + 2] == -67) {
											ban[x] = -62;
											ban[x + 1] = -70;
											bban = true;
											x = x + 2;

											continue;
										}
									}
								}

								// Once a substitution has happened, every later byte is written
								// one slot to the left, closing the gap left by writing two bytes
								// where three were read.
								if (bban == true) {
									ban[x - 1] = auxminArr[x];
								} else {
									ban[x] = auxminArr[x];

								}
							}

							// ban keeps the input's length, so after a substitution its last slot
							// holds no copied byte and is excluded from the decoded text.
							min = new String(ban, 0, bban ? ban.length - 1 : ban.length, "UTF-8");
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("MINIMA", min);
							editor.commit();
							// fin min
							// max
							byte[] banmax = new byte[auxmax.length];
							boolean bbmax = false;

							for (int d = 0; d < auxmax.length; d++) {
								if (auxmax[d] == -17) {

									if (auxmax[d + 1] == -65) {

										if (auxmax[d + 2] == -67) {
											banmax[d] = -62;
											banmax[d + 1] = -70;
											bbmax = true;
											d = d + 2;
											continue;
										}
									}
								}

								if (bbmax == true) {
									banmax[d - 1] = auxmax[d];
								} else {
									banmax[d] = auxmax[d];

								}

							}

							// Same length rule as for the minimum. The maximum is committed in a
							// separate edit, right before the only true return.
							max = new String(banmax, 0, bbmax ? banmax.length - 1 : banmax.length, "UTF-8");

							SharedPreferences.Editor editor2 = prefs.edit();
							editor2.putString("MAXIMA", max);
							editor2.commit();
							return true;

						}

					}

				}

			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Gives the toolbar the app name in white with no inset after the navigation icon. A failure,
	 * for example a layout without that toolbar id, is only logged.
	 */
	private void initToolbar() {
		mToolbar = findViewById(R.id.toolbar);
		try {
			mToolbar.setTitle(getString(R.string.app_name));
			mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
			mToolbar.setContentInsetStartWithNavigation(0);
		} catch (Exception er) {
			er.printStackTrace();
		}
	}

	/**
	 * Runs when the system passes a configuration change to this activity instead of recreating
	 * it. The full layout is rebuilt, so every view field is replaced.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		iniciarlayout();
	}

	/**
	 * Offers a single button, and that button finishes this activity.
	 */
	private void mensajeSinConexion() {
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.app_name));
		alert.setMessage(getString(R.string.mensajenoexisteconexion))
				.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
					// boton si
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).create();
		alert.show();
	}

	/**
	 * MODO must be set before execute, because onPreExecute reads it right away to pick the dialog
	 * text.
	 */
	private void seguirConOnCreate() {
		isRunning = true;
		MODO = CONSUL_LINEA;
		MyAsyncTask tarea = new MyAsyncTask();
		tarea.execute();
	}

	/**
	 * The positive button opens the system location settings. The negative button only closes the
	 * dialog.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		// Icono Default
		alertDialog.setIcon(R.drawable.ic_launcher);
		// Titulo
		alertDialog.setTitle(getResources().getString(R.string.app_name));
		alertDialog
				.setMessage(getResources().getString(R.string.mensaje_para_usar_esta_opcion_debera_permitir_algun_acceso_a_la_ubicacion));
		alertDialog.setPositiveButton(getResources().getString(R.string.configure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Intento abrir las pantalla de Configuracion para que
						// active la ubicacion
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);

					}
				});

		// Boton negativo

		alertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		try {
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * gps stays null until a nearby-stop search has run, so the NullPointerException is swallowed
	 * along with any other failure.
	 */
	@Override
	protected void onDestroy() {
		try {
			gps.stopUsingGPS();
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	/**
	 * Pais Provincia Ciudad
	 * 
	 */

	private boolean ubicarAplicacionEnCiudad() {

		// Resolves country, then province, then city through ProcesaRecursos, and finally fetches
		// the user configuration. Each step is tried up to three times with a one-second pause
		// after every failed try, including the third. Any exception from a step ends the whole
		// method with false. The name match is a substring test on the upper-cased name, and the
		// first list entry that matches wins.
		int result = -2;

		int i = 0;
		while (i < 3) {

			try {
				result = cargarRecursoPais();

				if (result == 0) {
					break;
				} else {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}

			} catch (Exception e2) {
				return false;
			}
			i++;
		}

		if (result == 0) {
			// Buscar Codigo Pais
			String cod_pais = null;
			boolean proc = true;
			// After a load returns 0, arrayList_Pais must be non-null here. Otherwise iterator()
			// throws outside the try, and nothing in this method catches it.
			Iterator<Pais> it = arrayList_Pais.iterator();
			while (it.hasNext()) {
				Pais aux = it.next();
				if (aux.get_nombrePais().contains(pais.toUpperCase())) {
					cod_pais = String.valueOf(aux.get_codigo());
					proc = false;
					break;
				}
			}
			if (proc) {
				// No existe el país
				return false;
			} else {

				result = -2;

				i = 0;
				while (i < 3) {

					try {
						result = cargarRecursoProvincia(cod_pais);

						if (result == 0) {
							break;
						} else {
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
							}
						}

					} catch (Exception e2) {
						return false;
					}
					i++;
				}

				if (result == 0) {
					// Buscar Codigo provincia
					String cod_provincia = null;
					proc = true;
					Iterator<Provincia> it1 = arrayList_Provincia.iterator();
					while (it1.hasNext()) {
						Provincia aux = it1.next();
						if (aux.get_nombreProvincia().contains(provincia.toUpperCase())) {
							cod_provincia = String.valueOf(aux.get_codigo());

							proc = false;
							break;
						}
					}

					if (proc) {
						// No existe la provincia
						return false;
					} else {

						result = -2;

						i = 0;
						while (i < 3) {

							try {
								result = cargarRecursoCiudad(cod_provincia);

								if (result == 0) {
									break;
								} else {
									try {
										Thread.sleep(1000);
									} catch (Exception e) {
									}
								}

							} catch (Exception e2) {
								return false;
							}
							i++;
						}

						if (result == 0) {
							// Buscar Codigo Ciudad
							String cod_ciudad = null;
							proc = true;

							Iterator<Ciudad> it2 = arrayList_Ciudad.iterator();
							while (it2.hasNext()) {

								Ciudad aux = it2.next();
								if (aux.get_nombreCiudad().contains(ciudad.toUpperCase())) {
									cod_ciudad = String.valueOf(aux.get_codigo());
									proc = false;
									break;
								}
							}
							if (proc) {
								// No existe
								return false;
							} else {

								result = -2;

								i = 0;
								while (i < 3) {

									try {
										result = RecuperarUserId(cod_ciudad);

										if (result == 0) {
											// Only a successful configuration step marks the
											// device as NUEVO. The stored lines and favorites are
											// then deleted and the static line, group and stop
											// lists are emptied, so content from the previous city
											// is not shown.
											utilman.SavePreferences("NUEVO", "true", mContext);

											// Si tengo nueva ubicacion,
											// eliminar los recursos.
											manager = DatabaseManager.getInstance();
											manager.eliminarLineas();
											manager.eliminarFavoritos();
											if (arrayList_GrupoLinea != null) {
												arrayList_GrupoLinea.clear();
											}
											if (arrayList_Paradas != null) {
												arrayList_Paradas.clear();
											}

											if (arrayList_Lineas != null) {
												arrayList_Lineas.clear();
											}
											break;
										} else {
											try {
												Thread.sleep(1000);
											} catch (Exception e) {
											}
										}

									} catch (Exception e2) {
										return false;
									}
									i++;
								}

								if (result == 0) {

									return true;

								} else {
									return false;
								}
							}
						} else {
							return false;
						}
					}
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}

	// Acción Paso 1 Buscar pais
	private int cargarRecursoPais() {

		// Returns the ProcesaRecursos result code unchanged. ubicarAplicacionEnCiudad treats 0 as
		// success and any other value as a reason to retry. The three helpers below follow the
		// same contract.
		Vector<String> nombres = new Vector<String>();
		Vector<String> valores = new Vector<String>();

		nombres.addElement("funcion");
		valores.addElement("Paises");
		return ProcesaRecursos.procesarRecurso("", 5, mContext);

	}

	// Acción Paso 2 Buscar Provincia

	private int cargarRecursoProvincia(String cod) {

		Vector<String> nombres = new Vector<String>();
		Vector<String> valores = new Vector<String>();

		nombres.addElement("codigoPais");
		valores.addElement(cod);

		nombres.addElement("funcion");
		valores.addElement("Provincias");

		return ProcesaRecursos.procesarRecurso("", 6, mContext);

	}

	// Acción Paso 3 buscar ciudad
	private int cargarRecursoCiudad(String cod) {

		Vector<String> nombres = new Vector<String>();
		Vector<String> valores = new Vector<String>();

		nombres.addElement("funcion");
		valores.addElement("Ciudades");

		nombres.addElement("codigoProvincia");
		valores.addElement(cod);

		return ProcesaRecursos.procesarRecurso("", 7, mContext);
	}

	// Acción Paso 4 recuperar el código del Usuario

	private int RecuperarUserId(String cod) {

		Vector<String> nombres = new Vector<String>();
		Vector<String> valores = new Vector<String>();

		nombres.addElement("codigoCiudad");
		valores.addElement(cod);
		nombres.addElement("funcion");
		valores.addElement("ConfiguracionUsuario");

		return ProcesaRecursos.procesarRecurso("", 8, mContext);

	}

	// Fin Paso 4
	
	
	
	public int obtenerParadasCercanas(String lat,String lon){
		// Always replaces the static nearby-stop list with an empty one, even when nothing is
		// fetched afterwards.
		arrayList_ParadasCercanas =  new ArrayList<ParadaCercana>();
		
		String id_usuario = utilman.LoadPreferences("KEY_USERID", "",
				mContext);
		
		Vector<String> nombres = new Vector<String>();
		Vector<String> valores = new Vector<String>();

		nombres.addElement("funcion");
		valores.addElement("paradasCercanas");
		
		nombres.addElement("userId");
		valores.addElement(id_usuario);
		
		nombres.addElement("latitud");
		valores.addElement(lat);
		
		nombres.addElement("longitud");
		valores.addElement(lon);
		
		
		// Stays -1 unless the resp field starts with "0|". With the initial empty resp, substring
		// throws, the exception is logged, and -1 is returned.
		int procesar = -1;
		try {

			String op = "";

			try {
				op = resp.substring(0, 2);

				
				if (op.equals("0|")) {

					procesar = ProcesaRecursos.procesarRecurso("", 12, mContext);
				
				}

				

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		
		return procesar;

		
	}

	/**
	 * The default back handling runs first, then viewExit from Actividad.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		viewExit();
	}

	/**
	 * Puts lines whose description parses as an int first, in numeric order, followed by the rest
	 * sorted with a ListaLineas comparator. For input "10", "A", "2" the numeric group becomes 2,
	 * 10 and "A" follows. The argument list is cleared, and a new list is returned. Any exception
	 * returns null instead.
	 */
	public ArrayList<Linea> ordenarLineas(ArrayList<Linea> ord) {
		ArrayList<Linea> toret = new ArrayList<Linea>();
		ArrayList<Linea> alfa = new ArrayList<Linea>();
		try {

			for (int i = 0; i < ord.size(); i++) {

				if (this.isInteger(ord.get(i).get_descripcion())) {

					toret.add(ord.get(i));
				} else {

					alfa.add(ord.get(i));
				}

			}
			toret = ordenarNumeros(toret);
			ord.clear();
			ListaLineas varOrd = new ListaLineas();
			Collections.sort(alfa, varOrd);

			// Appends the non-numeric lines after the numeric ones. Index i - min walks alfa from
			// 0 to its end.
			int max = toret.size() + alfa.size();
			int min = toret.size();
			for (int i = min; i < max; i++) {

				toret.add(alfa.get(i - min));
			}

			return toret;
		} catch (Exception er) {
			return null;
		}

	}

	// Ordenamiento burbuja: repite pasadas hasta que no haya intercambios
	private ArrayList<Linea> ordenarNumeros(ArrayList<Linea> ord) {
		// Sorts in place and returns the same list. Swaps happen only on a strictly greater value,
		// so equal numbers keep their order. For 10, 2, 7 the first pass swaps twice to give 2, 7,
		// 10, and the second pass swaps nothing and stops. Integer.valueOf cannot fail here,
		// because ordenarLineas only passes descriptions that already parsed.
		boolean procesar = true;
		while (procesar) {

			int cont = 0;
			for (int i = 0; i < ord.size() - 1; i++) {
				int aux1 = Integer.valueOf(ord.get(i).get_descripcion());
				int aux2 = Integer.valueOf(ord.get(i + 1).get_descripcion());

				if (aux1 > aux2) {

					Linea lin = ord.get(i);
					ord.set(i, ord.get(i + 1));
					ord.set(i + 1, lin);
					cont++;
				}

			}

			if (cont == 0) {
				procesar = false;
			}
		}
		return ord;
	}

	/**
	 * Uses Integer.parseInt, so a sign such as "-3" counts as an integer. Null, blank text,
	 * decimals and values beyond the int range return false, which sends those lines to the
	 * non-numeric group.
	 */
	private boolean isInteger(String val) {

		try {
			Integer.parseInt(val);

			return true;
		} catch (Exception ex) {

			return false;
		}
	}

	/**
	 * Sends the launcher INSTALL_SHORTCUT broadcast for a shortcut that opens ConsultaPorVoz as a
	 * new task, clearing any copies above it. It needs mContext to be set, and a failure to send
	 * is only logged.
	 */
	public static void crearAtajoBusqVoz() {
		Intent shortcutIntent = new Intent(mContext.getApplicationContext(), ConsultaPorVoz.class);

		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		shortcutIntent.setAction(Intent.ACTION_MAIN);

		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				mContext.getResources().getString(R.string.busq_voz_launcher));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(mContext, R.drawable.ic_launcher_acceso_voz));
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		try {

			mContext.getApplicationContext().sendBroadcast(addIntent);
		} catch (Exception er) {
			er.printStackTrace();
		}
	}

	/**
	 * Uses LocationManager.isLocationEnabled from API 28. Below API 19 it checks that the
	 * allowed-provider list is not empty. In between it checks that the location mode is not off,
	 * and a failure reading the mode leaves it off, so the method returns false.
	 */
	public static Boolean isGPSActivo(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			LocationManager manager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE );
			return manager.isLocationEnabled();
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			String provider = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(provider);
		}

		int mode = Settings.Secure.LOCATION_MODE_OFF;
		try {
			mode = Settings.Secure.getInt(context.getContentResolver(),
					Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return !(mode == Settings.Secure.LOCATION_MODE_OFF);

	}

	/**
	 * Only the first result, fine location as ordered in both requests, decides whether the search
	 * starts. Any other request code goes to the default handling.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 123:

			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				buscarParadasCercanas();
			} else {
				Toast.makeText(this,  getResources().getString(R.string.permiso_ubicacion), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * With location off, the user is sent to the location settings and must tap again after
	 * enabling it. Otherwise a new GeoloMat replaces any earlier one, and the task starts only if
	 * it reports a usable location.
	 */
	private void buscarParadasCercanas(){
		if (!isGPSActivo(mContext)) {

			Toast.makeText(mContext, getResources().getString(R.string.activar_gps), Toast.LENGTH_SHORT).show();

			Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(i);

		} else {

			gps = new GeoloMat(this);

			if (gps.canGetLocation()) {
				RecuperarParadasCercanas tarea = new RecuperarParadasCercanas();
				tarea.execute();
			} else {
				Toast.makeText(mContext, getResources().getString(R.string.ubicacion_no_devuelve), Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	/**
	 * Fetches stops near the current fix in the background and opens ListaParadasCercanas with
	 * them. On any failure it shows a toast with the reason. The screen is locked with
	 * fijarPantalla before the dialog appears and released with liberarPantalla after it closes.
	 */
	public class RecuperarParadasCercanas
			extends
				AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;
		boolean procesado = true;

		/**
		 * Shadows the static Main.mensaje. Each failure branch replaces this default text before
		 * onPostExecute shows it.
		 */
		String mensaje = "Hubo un incoveniente, vuelva a intentar.";

		@Override
		protected void onPreExecute() {

			dialog = new ProgressDialog(Main.this);
			dialog.setIcon(R.drawable.ic_launcher);
			dialog.setMessage(getResources().getString(R.string.aguarde));
			dialog.setTitle(getResources().getString(R.string.app_name));
			dialog.setCancelable(false);

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back cancels the progress dialog, but the task keeps running. Returning
					// false leaves the key event to the dialog's default handling.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						try {
							dialog.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return false;
				}
			});

			fijarPantalla();

			dialog.show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				// A latitude of exactly 0 is taken to mean no position fix, and the search is
				// skipped with its own message.
				if (gps.getLatitude() != 0) {

					// The result overwrites the static arrayList_Paradas, replacing any stop list
					// loaded earlier. Each stop is then copied into a new ParadaCercana with an
					// empty last field.
					arrayList_Paradas = ServicioWebSoap.SWRecuperarParadasCercanas(
							String.valueOf(gps.getLatitude()), String.valueOf(gps.getLongitude()));

					if (arrayList_Paradas == null || arrayList_Paradas.size() <= 0) {
						mensaje = getResources().getString(
								R.string.mensajenopodemosrecuperarlainformacion);
						procesado = false;

					} else {

						arrayList_ParadasCercanas = new ArrayList<ParadaCercana>();
						for (Parada p : arrayList_Paradas) {
							ParadaCercana pc = new ParadaCercana(
									p.get_identificador(), p.get_descripcion(),
									p.get_nombreCalle(), "");
							arrayList_ParadasCercanas.add(pc);

						}

					}

				} else {
					mensaje = "Hubo un incoveniente al determinar la posición, vuelva a intentar.";
					procesado = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				mensaje = "Hubo un incoveniente, vuelva a intentarlo.";
				procesado = false;

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (!procesado) {
				Toast.makeText(mContext, mensaje, Toast.LENGTH_SHORT).show();

			} else {

				Intent inte = new Intent(Main.this, ListaParadasCercanas.class);
				try {
					// Precision and GPS state are optional extras. If reading them fails, the next
					// screen opens without them.
					inte.putExtra("precision", gps.getPrecision());
					inte.putExtra("isGPSEnable", gps.getIsGPSEnable());
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivity(inte);

			}

			// The dismiss is guarded because the dialog may already be detached. The field is
			// nulled in every case so a later call never touches it again.
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					dialog = null;
				}
			}

			liberarPantalla();
		}
	}
	
	
	/**
	 * Runs the job chosen by MODO: the daily line refresh or the city lookup. A progress dialog
	 * shows during the job, and the screen is locked around it.
	 */
	private class MyAsyncTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog mProgressDialog;
		List<Linea> misLineas = new ArrayList<Linea>();

		/**
		 * Serializes every entry of the sharedPrefkey preferences as one map object into the given
		 * file. It returns true only when writeObject succeeded. The stream is flushed and closed
		 * in every case.
		 */
		private boolean saveSharedPreferencesToFile(File dts) {
			boolean res = false;
			ObjectOutputStream output = null;
			try {
				output = new ObjectOutputStream(new FileOutputStream(dts));
				SharedPreferences pref = getSharedPreferences(sharedPrefkey, MODE_PRIVATE);
				output.writeObject(pref.getAll());
				res = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (output != null) {
						output.flush();
						output.close();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			return res;
		}

		@Override
		protected void onPreExecute() {
			fijarPantalla();
			switch (MODO) {
			case CONSUL_LINEA:
				mProgressDialog = ProgressDialog.show(Main.this,
						getResources().getString(R.string.app_name),
						getResources().getString(R.string.actualizando_lineas));
				break;

			case UBICANDO_APLICACION:
				mProgressDialog = ProgressDialog.show(Main.this,
						getResources().getString(R.string.app_name),
						getResources().getString(R.string.ubicando_aplicacion));
				break;
			default:
				break;
			}

		}

		int prueba = 0;

		@Override
		protected Void doInBackground(Void... params) {
			switch (MODO) {
			case CONSUL_LINEA:
				try {

					// se fija fecha de ultima actualizacion de lineas si
					// pasaron mas de 24 horas vuelve actualizar
					long ahora = System.currentTimeMillis();

					SharedPreferences prefs = mContext.getSharedPreferences("MisPreferencias", MODE_PRIVATE);
					// The default of 120000 makes the gap larger than a day on a first run, so
					// lines are always fetched then. For example, a last refresh at 1,000,000 and
					// now at 90,000,000 gives 89,000,000, which is above 86,400,000, so the lines
					// are fetched again. The entity id comes from the "datos" file and defaults to
					// 551.
					long ultimaActualizacion = prefs.getLong("Fecha", 120000);
					long intervalo = ahora - ultimaActualizacion;
					if (intervalo > 86400000) {
						misLineas = ServicioWebSoap.SWRecuperarLineas(getSharedPreferences("datos",
								Context.MODE_PRIVATE).getInt("entidad", 551));
						if ((misLineas != null) && (misLineas.size() > 0)) {
							// A first line with code -1 carries an error text instead of line
							// data. It is shown on the UI thread, and Fecha is not updated, so the
							// next launch tries again.
							if (misLineas.get(0).get_codigo() == -1) {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(Main.this, misLineas.get(0).get_descripcion(),
												Toast.LENGTH_LONG).show();
									}
								});
							} else {

								// Fecha is saved only after every line has been added. An
								// exception midway leaves the old timestamp, so the refresh is
								// repeated on the next launch.
								for (Linea aux : misLineas) {
									manager = DatabaseManager.getInstance();
									DatabaseManager.init(mContext);
									manager.agregarLinea(aux);
								}

								SharedPreferences.Editor editor = prefs.edit();
								editor.putLong("Fecha", ahora);
								editor.commit();
							}
						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(Main.this, getResources().getString(R.string.reintente_mas_tarde),
											Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UBICANDO_APLICACION:
				// The outcome is kept in isUbicExitosa. onPostExecute here only closes the dialog.
				isUbicExitosa = ubicarAplicacionEnCiudad();
				break;
			default:
				break;
			}

			return null;
		}

		/**
		 * Closes the dialog that onPreExecute opened for the same MODO and unlocks the screen.
		 */
		@Override
		protected void onPostExecute(Void result) {

			switch (MODO) {
			case CONSUL_LINEA:

				mProgressDialog.dismiss();

				break;
			case UBICANDO_APLICACION:

				mProgressDialog.dismiss();
				break;
			default:
				break;
			}

			liberarPantalla();
		}

	}
	
	

}
