/*
 * Immutable country record of code and name, filled by ProcesaRecursos case 5.
 */
package lorverio.cuandollega.smpcitybus.clases;

public class Pais {
	private int _codigo;
	private String _nombrePais;

	public Pais(int codigo, String nombre) {
		_codigo = codigo;
		_nombrePais = nombre;
	}

	public int get_codigo() {
		return _codigo;
	}

	public String get_nombrePais() {
		return _nombrePais;
	}
}
