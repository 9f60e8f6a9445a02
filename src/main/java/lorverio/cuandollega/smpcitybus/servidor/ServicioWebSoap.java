/*
 * Calls the SOAP bus service. Each public method names an operation and a record element, llamar
 * posts the envelope and collects each record's child elements into a map from name to text, and
 * the method turns those maps into model objects. A null result means the call failed; an answer
 * with no records gives an empty list.
 */
package lorverio.cuandollega.smpcitybus.servidor;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorverio.cuandollega.smpcitybus.clases.Linea;
import lorverio.cuandollega.smpcitybus.clases.Parada;
import lorverio.cuandollega.smpcitybus.clases.Util;

/** SOAP client of the bus-information service at Util.URL_SERVICIO. */
public class ServicioWebSoap {

	private static final String NAMESPACE = "urn:cuandollega";

	/** The lines of the entity, or null when the service can't be reached or answers nothing usable. */
	public static List<Linea> SWRecuperarLineas(int entidad) {
		// For entity 3 the body becomes <RecuperarLineas
		// xmlns="urn:cuandollega"><entidad>3</entidad></RecuperarLineas>, sent with SOAPAction
		// urn:cuandollega/RecuperarLineas.
		List<Map<String, String>> registros = llamar("RecuperarLineas", "Linea", "<entidad>" + entidad + "</entidad>");
		if (registros == null) {
			return null;
		}
		List<Linea> lineas = new ArrayList<Linea>();
		for (Map<String, String> r : registros) {
			// parseInt runs outside llamar's catch, so a record without a numeric codigo throws
			// NumberFormatException to the caller.
			lineas.add(new Linea(Integer.parseInt(r.get("codigo")), r.get("descripcion")));
		}
		return lineas;
	}

	/** The stops near the point, nearest first, or null as above. */
	public static List<Parada> SWRecuperarParadasCercanas(String lat, String lon) {
		List<Map<String, String>> registros = llamar("RecuperarParadasCercanas", "Parada",
				"<latitud>" + lat + "</latitud><longitud>" + lon + "</longitud>");
		if (registros == null) {
			return null;
		}
		List<Parada> paradas = new ArrayList<Parada>();
		for (Map<String, String> r : registros) {
			paradas.add(new Parada(Integer.parseInt(r.get("identificador")), r.get("descripcion"), r.get("nombreCalle")));
		}
		return paradas;
	}

	/** Sends the call and returns the fields of each record element of the answer. */
	private static List<Map<String, String>> llamar(String metodo, String registro, String parametros) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(Util.URL_SERVICIO).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(20000);
			// Enabling output makes HttpURLConnection send a POST; the connection waits up to 10 s
			// to connect and up to 20 s for each read.
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			con.setRequestProperty("SOAPAction", NAMESPACE + "/" + metodo);
			String sobre = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + metodo
					+ " xmlns=\"" + NAMESPACE + "\">" + parametros + "</" + metodo + "></soap:Body></soap:Envelope>";
			OutputStream out = con.getOutputStream();
			out.write(sobre.getBytes("UTF-8"));
			out.close();

			XmlPullParser parser = Xml.newPullParser();
			// getInputStream throws on error statuses, and the catch turns that into null.
			parser.setInput(con.getInputStream(), "UTF-8");
			List<Map<String, String>> registros = new ArrayList<Map<String, String>>();
			Map<String, String> actual = null;
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e == XmlPullParser.START_TAG && parser.getName().equals(registro)) {
					actual = new HashMap<String, String>();
				} else if (e == XmlPullParser.START_TAG && actual != null) {
					actual.put(parser.getName(), parser.nextText());
				} else if (e == XmlPullParser.END_TAG && parser.getName().equals(registro)) {
					// Closing the record element stores its map and stops collecting fields until
					// the next record opens.
					registros.add(actual);
					actual = null;
				}
			}
			con.disconnect();
			return registros;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
