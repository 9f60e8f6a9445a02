/*
 * Immutable favourite: a code and the description that ListaFavoritos shows, read back from the
 * favoritos table.
 */
package lorverio.cuandollega.smpcitybus.clases;

public class Favoritos {
	private int _codigo;
	private String _descripcion;

	public Favoritos(int codigo, String descripcion) {
		_codigo = codigo;
		_descripcion = descripcion;
	}

	public int get_codigo() {
		return _codigo;
	}

	public String get_descripcion() {
		return _descripcion;
	}
}
