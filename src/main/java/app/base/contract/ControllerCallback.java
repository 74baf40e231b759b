/*
 * Marker interface with no methods, bounding BaseController's type parameter.
 */
package app.base.contract;

public interface ControllerCallback {
}
