/*
 * Immutable stop with identifier, description and street name; ServicioWebSoap builds it from SOAP
 * records, ParadaCercana extends it, and ListaParadasCercanas joins its description and street.
 */
package lorverio.cuandollega.smpcitybus.clases;

public class Parada {
	private int _identificador;
	private String _descripcion;
	private String _nombreCalle;

	public Parada(int identificador, String descripcion, String nombreCalle) {
		_identificador = identificador;
		_descripcion = descripcion;
		_nombreCalle = nombreCalle;
	}

	public int get_identificador() {
		return _identificador;
	}

	public String get_descripcion() {
		return _descripcion;
	}

	public String get_nombreCalle() {
		return _nombreCalle;
	}
}
