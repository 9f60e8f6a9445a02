// Stand-in for the bus-information service (SOAP over HTTP) and the city's weather feed, for the
// tests and for trying the app on this machine. Its data are the plain files beside it.
// Run from the project's root: java stubs/ServicioSimulado.java [port, 8089 by default]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs an HTTP server on localhost answering two paths from semicolon-separated files under stubs.
 * /servicio picks the operation by searching the request body for its element name, extracts
 * parameters by regex, and returns an entidad's lines (one code -1 record if none match) or stops
 * within 500 metres sorted nearest first, wrapped in a SOAP envelope; other bodies get 500. /clima
 * returns the file named by the query, or 404 when missing.
 */
public class ServicioSimulado {

	static final Path DATOS = Path.of("stubs");
	static final double RADIO_METROS = 500;

	public static void main(String[] args) throws Exception {
		int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
		server.createContext("/servicio", ServicioSimulado::servicio);
		server.createContext("/clima", ServicioSimulado::clima);
		server.start();
		System.out.println("ServicioSimulado escuchando en el puerto " + puerto);
	}

	static void servicio(HttpExchange ex) throws java.io.IOException {
		String pedido = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		StringBuilder registros = new StringBuilder();
		if (pedido.contains("<RecuperarLineas")) {
			String entidad = parametro(pedido, "entidad");
			for (String[] l : leer("lineas.txt")) {
				if (l[0].equals(entidad)) {
					registros.append(linea(l[1], l[2]));
				}
			}
			if (registros.length() == 0) {
				registros.append(linea("-1", "La entidad " + entidad + " no existe en el servicio"));
			}
		} else if (pedido.contains("<RecuperarParadasCercanas")) {
			double lat = Double.parseDouble(parametro(pedido, "latitud"));
			double lon = Double.parseDouble(parametro(pedido, "longitud"));
			List<String[]> cercanas = new ArrayList<>();
			for (String[] p : leer("paradas.txt")) {
				if (distancia(lat, lon, p) <= RADIO_METROS) {
					cercanas.add(p);
				}
			}
			cercanas.sort(Comparator.comparingDouble(p -> distancia(lat, lon, p)));
			for (String[] p : cercanas) {
				registros.append("<Parada><identificador>" + p[0] + "</identificador><descripcion>" + p[1]
						+ "</descripcion><nombreCalle>" + p[2] + "</nombreCalle></Parada>");
			}
		} else {
			responder(ex, 500, "text/plain", "Operación desconocida".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String sobre = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><Respuesta>" + registros + "</Respuesta></soap:Body></soap:Envelope>";
		responder(ex, 200, "text/xml; charset=utf-8", sobre.getBytes(StandardCharsets.UTF_8));
	}

	/** The feed of the city named by ?ciudad=, from clima-<ciudad>.xml (ISO-8859-1). */
	static void clima(HttpExchange ex) throws java.io.IOException {
		String consulta = ex.getRequestURI().getQuery();
		Path feed = DATOS.resolve("clima-" + (consulta == null ? "" : consulta.replace("ciudad=", "")) + ".xml");
		if (!Files.isRegularFile(feed)) {
			responder(ex, 404, "text/plain", new byte[0]);
		} else {
			responder(ex, 200, "text/xml; charset=ISO-8859-1", Files.readAllBytes(feed));
		}
	}

	static String linea(String codigo, String descripcion) {
		return "<Linea><codigo>" + codigo + "</codigo><descripcion>" + descripcion + "</descripcion></Linea>";
	}

	static String parametro(String pedido, String nombre) {
		Matcher m = Pattern.compile("<" + nombre + ">([^<]*)</" + nombre + ">").matcher(pedido);
		return m.find() ? m.group(1).trim() : "";
	}

	static List<String[]> leer(String archivo) throws java.io.IOException {
		List<String[]> filas = new ArrayList<>();
		for (String fila : Files.readAllLines(DATOS.resolve(archivo), StandardCharsets.UTF_8)) {
			if (!fila.isBlank()) {
				filas.add(fila.split(";"));
			}
		}
		return filas;
	}

	/** Metres from the point to the stop of a row of paradas.txt (haversine). */
	static double distancia(double lat1, double lon1, String[] parada) {
		double lat2 = Double.parseDouble(parada[3]), lon2 = Double.parseDouble(parada[4]);
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(a));
	}

	static void responder(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(codigo, cuerpo.length == 0 ? -1 : cuerpo.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(cuerpo);
		}
	}
}
