/*
 * Declares an empty class whose body defines nothing.
 */
package lorverio.cuandollega.smpcitybus.clases;

public class PuntosRuta {
}
