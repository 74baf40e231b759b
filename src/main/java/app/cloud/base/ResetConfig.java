/*
 * Keeps per-feature usage records in the "reset_config" store by adding a fixed suffix to a
 * caller-supplied key. For example, key "clean" owns "clean_time", "clean_used",
 * "clean_ad_show_number" and "clean_ad_show_time", so distinct keys never collide. Missing entries
 * read as 0 or false. The store also holds an app-alive counter and the current city name.
 */
package app.cloud.base;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ResetConfig extends ConfigStore {
    public ResetConfig() {
        super("reset_config");
    }

    @NotNull
    public static final ResetConfig instance = new ResetConfig();

    public final int getAdShowNumber(@NotNull String key) {
        Intrinsics.checkNotNullParameter(key, "key");

        // This class has only a getter for the ad counters, so both read as 0 until written by
        // other code.
        return getKv().decodeInt(key + "_ad_show_number", 0);
    }

    public final long getAdShowTime(@NotNull String key) {
        Intrinsics.checkNotNullParameter(key, "key");

        return getKv().decodeLong(key + "_ad_show_time", 0);
    }

    public final int getAppAliveNumber() {
        return getKv().decodeInt("app_alive_number", 0);
    }

    @NotNull
    public final String getCurrentCity() {
        String s = getKv().decodeString("current_city");
        // Returns "" when no city has been stored.
        return s == null ? "" : s;
    }

    public final long getResetTime(@NotNull String key) {
        Intrinsics.checkNotNullParameter(key, "key");

        return getKv().decodeLong(key + "_time", 0);
    }

    public final boolean isUsed(@NotNull String key) {
        Intrinsics.checkNotNullParameter(key, "key");

        return getKv().decodeBool(key + "_used", false);
    }

    public final void setAppAliveNumber(int value) {
        getKv().encode("app_alive_number", value);
    }

    public final void setResetTime(@NotNull String key, long currentTimeMillis) {
        Intrinsics.checkNotNullParameter(key, "key");

        // Pairs with getResetTime under the same suffix; the value is stored exactly as passed.
        getKv().encode(key + "_time", currentTimeMillis);
    }

    public final void setUsed(@NotNull String key, boolean used) {
        Intrinsics.checkNotNullParameter(key, "key");

        getKv().encode(key + "_used", used);
    }
}
