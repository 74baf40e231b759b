/*
 * Callback contract for the permission screen that adds nothing beyond ControllerCallback.
 */
package app.home.needle;

import app.base.contract.ControllerCallback;

public interface PermissionView extends ControllerCallback {
}
