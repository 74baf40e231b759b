/*
 * Receives the two button taps from AuthPermissionDialog, one method per button.
 */
package permission.dialog;

public interface AuthPermissionListener {

    void onPermissionClicked();

    void onCloseClicked();
}
