package lorverio.cuandollega.smpcitybus.clases;

/** A stop near the user's position; distancia is the text shown beside it, which may be empty. */
public class ParadaCercana extends Parada {
	private String _distancia;

	public ParadaCercana(int identificador, String descripcion, String nombreCalle, String distancia) {
		super(identificador, descripcion, nombreCalle);
		_distancia = distancia;
	}
}
