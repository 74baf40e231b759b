/*
 * Tracks the installed version across launches in the "app_version" store and tells a listener
 * which of three cases applies. checkVersion compares the running version code with the stored
 * current one. On a first run it records the version with the old values zeroed, on a higher code
 * it shifts current into old before recording the new one, and on an equal or lower code it
 * changes nothing. Each outcome is posted to the main looper, so the listener runs later on the
 * main thread, after the stored values are already updated.
 */
package app.cloud.base;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AppVersionConfig extends ConfigStore {
    public AppVersionConfig() {
        super("app_version");
    }

    @NotNull
    public static final AppVersionConfig instance = new AppVersionConfig();

    /**
     * Reads the old version values when the posted task runs, after checkVersion has stored them.
     */
    public static final void notifyVersion(VersionListener listener) {
        Intrinsics.checkNotNullParameter(listener, "$listener");
        listener.onVersionChanged(instance.getOldVersion(), instance.getOldVersionName());
    }

    public static final void notifyNewUser(VersionListener listener) {
        Intrinsics.checkNotNullParameter(listener, "$listener");
        listener.onNewUser();
    }

    public static final void notifyStarted(VersionListener listener) {
        Intrinsics.checkNotNullParameter(listener, "$listener");
        listener.onStart();
    }

    public final int getCurVersion() {
        // Returns 0 when no version has been recorded.
        return getKv().decodeInt("cur_version");
    }

    @NotNull
    public final String getNewVersionName() {
        String s = getKv().decodeString("new_version_name");
        return s == null ? "" : s;
    }

    public final int getOldVersion() {
        return getKv().decodeInt("old_version");
    }

    @NotNull
    public final String getOldVersionName() {
        String s = getKv().decodeString("old_version_name");
        return s == null ? "" : s;
    }

    public final void setNewVersionName(String value) {
        getKv().encode("new_version_name", value);
    }

    public final void checkVersion(int versionCode,
                                   @NotNull String versionName,
                                   @NotNull VersionListener listener) {
        Intrinsics.checkNotNullParameter(versionName, "versionName");
        Intrinsics.checkNotNullParameter(listener, "listener");

        // Defaults to true, so the first call ever takes the new-user branch; the flag is cleared
        // at once so later calls compare versions instead.
        boolean isNewUser = getKv().decodeBool("is_new_user", true);
        if (isNewUser) {
            getKv().encode("is_new_user", false);

            setOldVersion(0);
            setOldVersionName("");
            setCurVersion(versionCode);
            setNewVersionName(versionName);

            Runnable runnable = () -> notifyNewUser(listener);
            new Handler(Looper.getMainLooper()).post(runnable);

        } else if (versionCode <= getCurVersion()) {
            Runnable runnable = () -> notifyStarted(listener);
            new Handler(Looper.getMainLooper()).post(runnable);

        } else {
            // Old values must be copied before current is overwritten: with stored 11 "1.1" and
            // running 12 "1.2", old becomes 11 "1.1", current 12 "1.2", and the listener receives
            // (11, "1.1").
            setOldVersion(getCurVersion());
            setOldVersionName(getNewVersionName());
            setCurVersion(versionCode);
            setNewVersionName(versionName);

            Runnable runnable = () -> notifyVersion(listener);
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public final void setCurVersion(int cur) {
        getKv().encode("cur_version", cur);
    }

    public final void setOldVersion(int old) {
        getKv().encode("old_version", old);
    }

    public final void setOldVersionName(String value) {
        getKv().encode("old_version_name", value);
    }

    public interface VersionListener {

        void onStart();

        void onNewUser();

        void onVersionChanged(int oldVersion, @NotNull String oldVersionName);

        /**
         * No-op bodies for two listener callbacks, each only rejecting a null receiver.
         */
        final class Defaults {
            public static void onNewUser(@NotNull VersionListener $this) {
                Intrinsics.checkNotNullParameter($this, "this");
            }

            public static void onVersionChanged(@NotNull VersionListener $this) {
                Intrinsics.checkNotNullParameter($this, "this");
            }
        }
    }
}
