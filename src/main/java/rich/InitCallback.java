/*
 * Empty marker interface with no methods; AuthDispatcher implements it.
 */
package rich;

public interface InitCallback {
}
