/*
 * Marker interface with no methods, bounding BasePresenter's type parameter.
 */
package app.base.mvp;

public interface PresenterView {
}
