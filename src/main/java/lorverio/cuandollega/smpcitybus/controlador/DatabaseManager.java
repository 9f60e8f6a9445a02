/*
 * Opens the app's SQLite file "smpcitybus.db" at schema version 1 through one shared helper
 * instance; init must run before getInstance, which returns null until then. The lineas and
 * favoritos tables are created on first open and are written and read through the helper's own
 * database handles.
 */
package lorverio.cuandollega.smpcitybus.controlador;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import lorverio.cuandollega.smpcitybus.clases.Favoritos;
import lorverio.cuandollega.smpcitybus.clases.Linea;

/** The application's SQLite database: the lines of the city and the favourite stops. */
public class DatabaseManager extends SQLiteOpenHelper {

	private static DatabaseManager instance;
	private final Context mContext;

	private DatabaseManager(Context context) {
		super(context, "smpcitybus.db", null, 1);
		mContext = context;
	}

	public static synchronized void init(Context context) {
		// The helper is rebuilt whenever a different Context object is passed, so callers that
		// pass the application context keep one instance.
		if (instance == null || instance.mContext != context) {
			instance = new DatabaseManager(context);
		}
	}

	public static synchronized DatabaseManager getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE lineas (codigo INTEGER PRIMARY KEY, descripcion TEXT)");
		db.execSQL("CREATE TABLE favoritos (codigo INTEGER PRIMARY KEY, descripcion TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void agregarLinea(Linea linea) {
		ContentValues valores = new ContentValues();
		valores.put("codigo", linea.get_codigo());
		valores.put("descripcion", linea.get_descripcion());
		getWritableDatabase().insertWithOnConflict("lineas", null, valores, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public ArrayList<Linea> recuperarTodasLineas() {
		ArrayList<Linea> lineas = new ArrayList<Linea>();
		// There is no order clause, so rows come back in SQLite's order and callers sort them with
		// ordenarLineas; an empty table gives an empty list.
		Cursor c = getReadableDatabase().query("lineas", new String[] { "codigo", "descripcion" }, null, null, null,
				null, null);
		while (c.moveToNext()) {
			lineas.add(new Linea(c.getInt(0), c.getString(1)));
		}
		c.close();
		return lineas;
	}

	public ArrayList<Favoritos> recuperarFavoritos() {
		ArrayList<Favoritos> favoritos = new ArrayList<Favoritos>();
		Cursor c = getReadableDatabase().query("favoritos", new String[] { "codigo", "descripcion" }, null, null,
				null, null, null);
		while (c.moveToNext()) {
			favoritos.add(new Favoritos(c.getInt(0), c.getString(1)));
		}
		c.close();
		return favoritos;
	}

	public void eliminarLineaPorId(int codigo) {
		// The code is bound as a string argument to the ? placeholder.
		getWritableDatabase().delete("lineas", "codigo = ?", new String[] { String.valueOf(codigo) });
	}

	public void eliminarLineas() {
		getWritableDatabase().delete("lineas", null, null);
	}

	public void eliminarFavoritos() {
		getWritableDatabase().delete("favoritos", null, null);
	}
}
