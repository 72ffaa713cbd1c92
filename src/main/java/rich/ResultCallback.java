/*
 * Empty marker interface with no methods; CallbackAdapter implements it.
 */
package rich;

public interface ResultCallback {
}
