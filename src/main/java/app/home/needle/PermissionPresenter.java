/*
 * Presenter bound to a PermissionView, which it hands to the base controller and also keeps in its
 * own field; release does nothing.
 */
package app.home.needle;

import app.base.contract.BaseController;

import org.jetbrains.annotations.NotNull;

public final class PermissionPresenter extends BaseController<PermissionView> {

    @NotNull
    public final PermissionView view;

    public final void release() {
    }


    public PermissionPresenter(@NotNull PermissionView permissionView) {
        super(permissionView);
        this.view = permissionView;
    }
}
