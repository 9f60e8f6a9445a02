/*
 * Parses a server answer that starts with a status and is split by delimiters, then, by resource
 * number, replaces one of Main's shared lists or saves the user id preference. Main's lists change
 * only when parsing succeeds.
 */
package lorverio.cuandollega.smpcitybus.clases;

import android.content.Context;

import java.util.ArrayList;

import lorverio.cuandollega.smpcitybus.Main;

/**
 * Loads an answer of the server, "0|" followed by records separated by '|' with fields separated
 * by ';', into the list of its resource.
 */
public class ProcesaRecursos {

	/** Returns 0 once loaded; -1, loading nothing, for any other answer or resource. */
	public static int procesarRecurso(String respuesta, int recurso, Context context) {
		if (respuesta == null || !respuesta.startsWith("0|")) {
			return -1;
		}
		ArrayList<String[]> registros = new ArrayList<String[]>();
		// substring(2) drops the "0|" prefix, so "0|1;Norte|2;Sur" yields the records [1, Norte]
		// and [2, Sur]. split drops trailing empty strings, so a final "|" adds no record. A bare
		// "0|" still yields one record holding a single empty field, and parseInt throws
		// NumberFormatException on it.
		for (String r : respuesta.substring(2).split("\\|")) {
			registros.add(r.split(";"));
		}
		switch (recurso) {
		case 5:
			ArrayList<Pais> paises = new ArrayList<Pais>();
			for (String[] c : registros) {
				paises.add(new Pais(Integer.parseInt(c[0]), c[1]));
			}
			Main.arrayList_Pais = paises;
			return 0;
		case 6:
			ArrayList<Provincia> provincias = new ArrayList<Provincia>();
			for (String[] c : registros) {
				provincias.add(new Provincia(Integer.parseInt(c[0]), c[1]));
			}
			Main.arrayList_Provincia = provincias;
			return 0;
		case 7:
			ArrayList<Ciudad> ciudades = new ArrayList<Ciudad>();
			for (String[] c : registros) {
				ciudades.add(new Ciudad(Integer.parseInt(c[0]), c[1]));
			}
			Main.arrayList_Ciudad = ciudades;
			return 0;
		case 8:
			// Only the first field of the first record is kept, as the user id.
			Util.SavePreferences("KEY_USERID", registros.get(0)[0], context);
			return 0;
		case 12:
			ArrayList<ParadaCercana> paradas = new ArrayList<ParadaCercana>();
			for (String[] c : registros) {
				paradas.add(new ParadaCercana(Integer.parseInt(c[0]), c[1], c[2], ""));
			}
			Main.arrayList_ParadasCercanas = paradas;
			return 0;
		default:
			return -1;
		}
	}
}
