/*
 * Base for view-typed presenters; the constructor rejects a null view but keeps nothing.
 */
package app.base.mvp;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class BasePresenter<V extends PresenterView> {

    public BasePresenter(@NotNull PresenterView callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
    }

}
