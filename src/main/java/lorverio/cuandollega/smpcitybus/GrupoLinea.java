/*
 * Declares an empty public class with no fields or methods.
 */
package lorverio.cuandollega.smpcitybus;

public class GrupoLinea {
}
