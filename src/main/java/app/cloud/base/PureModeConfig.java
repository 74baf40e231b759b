/*
 * Stores the pure-mode flag in the "pure_mode" store and, on each change, first applies it through
 * ServiceToggle for the application instance.
 */
package app.cloud.base;

import app.service.ServiceToggle;

import com.valnevex.guard.app.HighApp;

import org.jetbrains.annotations.NotNull;

public final class PureModeConfig extends ConfigStore {

    public PureModeConfig() {
        super("pure_mode");
    }

    @NotNull
    public static final PureModeConfig instance = new PureModeConfig();

    @NotNull
    public static final String activeKey = "active";

    public final boolean isSupported() {
        return true;
    }

    public final boolean isActive() {
        // decodeBool falls back to false, so pure mode reads as inactive until it is set.
        return getKv().decodeBool(activeKey);
    }

    public final void setActive(boolean active) {
        // The toggle is applied before saving, so if setPureMode throws, the stored flag stays
        // unchanged.
        ServiceToggle.instance.setPureMode(HighApp.Companion.getInstance(), active);
        getKv().encode(activeKey, active);
    }
}
