/*
 * Base for callback-typed controllers; the constructor rejects a null callback but keeps nothing.
 */
package app.base.contract;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class BaseController<V extends ControllerCallback> {

    public BaseController(@NotNull ControllerCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
    }

}
