/*
 * Immutable city record of code and name, built from server records by ProcesaRecursos case 7.
 */
package lorverio.cuandollega.smpcitybus.clases;

public class Ciudad {
	private int _codigo;
	private String _nombreCiudad;

	public Ciudad(int codigo, String nombre) {
		_codigo = codigo;
		_nombreCiudad = nombre;
	}

	public int get_codigo() {
		return _codigo;
	}

	public String get_nombreCiudad() {
		return _nombreCiudad;
	}
}
