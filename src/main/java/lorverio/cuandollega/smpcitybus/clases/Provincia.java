/*
 * Immutable province record of code and name, which ProcesaRecursos case 6 builds from each server
 * record.
 */
package lorverio.cuandollega.smpcitybus.clases;

public class Provincia {
	private int _codigo;
	private String _nombreProvincia;

	public Provincia(int codigo, String nombre) {
		_codigo = codigo;
		_nombreProvincia = nombre;
	}

	public int get_codigo() {
		return _codigo;
	}

	public String get_nombreProvincia() {
		return _nombreProvincia;
	}
}
