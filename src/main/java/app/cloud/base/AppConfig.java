/*
 * Typed getters and setters over one shared key-value store with id "base_config", reached through
 * the static instance. Each accessor maps to a fixed string key and supplies its own default when
 * the key is absent: 0 for counters and timestamps, false for most flags, and a fixed string for
 * text. Several values, such as the ad, cloud and track settings, have only a getter in this
 * class. Every getter reads the store on each call; nothing is cached in fields.
 */
package app.cloud.base;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppConfig extends ConfigStore {

    public AppConfig() {
        // Mask 1 makes ConfigStore ignore the null id and open the "base_config" store.
        super(null, 1, null);
    }

    @NotNull
    public static final AppConfig instance = new AppConfig();


    @Nullable
    public final String getAdConfig() {
        // The two-argument decode returns "" when the key has never been written.
        return getKv().decodeString("adconfig", "");
    }


    public final long getAppInstallTime() {
        return getKv().decodeLong("app_install_time", 0);
    }


    public final int getAppLaunchMode() {
        return getKv().decodeInt("app_launch_mode", 0);
    }


    @NotNull
    public final String getAppTrackPlan() {
        String s = getKv().decodeString("app_track_plan");
        // The fallback is the four-letter text "null", not a null reference, so callers always get
        // a printable string.
        return s == null ? "null" : s;
    }


    @NotNull
    public final String getAppTrackChannel() {
        String s = getKv().decodeString("app_track_channel");
        return s == null ? "null" : s;
    }


    /**
     * Timestamps here and below read as 0 until their setter has stored a value.
     */
    public final long getBoostUsedTime() {
        return getKv().decodeLong("boost_used_time", 0);
    }

    @Nullable
    public final String getCloudConfig() {
        return getKv().decodeString("cloudconfig", "");
    }

    @NotNull
    public final String getDeviceId() {
        String s = getKv().decodeString("device_id");
        return s == null ? "" : s;
    }

    public final int getInstallDays() {
        // Read-only in this class; the two-argument decode yields 0 when absent.
        return getKv().decodeInt("install_days", 0);
    }

    public final long getLastCleanProcessTime() {
        return getKv().decodeLong("last_clean_process_time", 0);
    }


    @Nullable
    public final String getRequestHeader() {
        return getKv().decodeString("requestheader", "");
    }


    public final long getShowInFuncWindowLastTime() {
        return getKv().decodeLong("show_in_func_window_last_time", 0);
    }


    /**
     * Only stored and read here; nothing in this class resets the daily count, so callers must
     * reset it through the setter.
     */
    public final int getSetWallpaperTimesToday() {
        return getKv().decodeInt("set_wallpaper_times_today", 0);
    }


    public final int getShowInFuncWindowNumToday() {
        // The one-argument decodeInt falls back to 0, the same as the explicit default used
        // elsewhere.
        return getKv().decodeInt("show_in_func_window_num_today");
    }


    public final int getShowInFuncWindowNumTotal() {
        // Kept under its own key, separate from the daily count, so resetting one leaves the other
        // intact.
        return getKv().decodeInt("show_in_func_window_num_total");
    }


    public final long getShowWifiRiskTime() {
        return getKv().decodeLong("show_wifi_risk_time", 0);
    }


    public final long getUnlockRiskTime() {
        return getKv().decodeLong("unlock_risk_time", 0);
    }

    @Nullable
    public final String getTrackRequestBody() {
        return getKv().decodeString("trackrequestbody", "");
    }


    public final boolean isInitLocalCloudConfig() {
        return getKv().decodeBool("is_init_local_cloud_config", false);
    }


    @NotNull
    public final String getVirusLibVersion() {
        String s = getKv().decodeString("virus_lib_version");
        // When nothing is stored, a fixed built-in version string is returned instead of "".
        return s == null ? "20210813.4892" : s;
    }


    @NotNull
    public final String getUserGroup() {
        // "g" is supplied both to the decode and as the null fallback, so the result is never
        // null.
        String s = getKv().decodeString("user_group", "g");
        return s == null ? "g" : s;
    }


    public final boolean isAcceptPrivacyProtocolAndTerms() {
        return getKv().decodeBool("is_accept_privacy_protocol_and_terms", false);
    }

    public final boolean isAppFirstStart() {
        // Defaults to true, so a fresh install reads as a first start until
        // setAppFirstStart(false) is called.
        return getKv().decodeBool("is_app_first_start", true);
    }

    public final void setAcceptPrivacyProtocolAndTerms(boolean en) {
        getKv().encode("is_accept_privacy_protocol_and_terms", en);
    }

    public final boolean isQdDev() {
        // Read through the SharedPreferences-style getBoolean that MMKV also implements; it reads
        // the same store, and this class has no setter for it.
        return getKv().getBoolean("is_qd_dev", false);
    }

    public final void setAppLaunchMode(int num) {
        getKv().encode("app_launch_mode", num);
    }

    public final void setAppFirstStart(boolean b) {
        getKv().encode("is_app_first_start", b);
    }

    public final void setBoostUsedTime(long lastTime) {
        getKv().encode("boost_used_time", lastTime);
    }


    public final void setInitLocalCloudConfig(boolean initialized) {
        getKv().encode("is_init_local_cloud_config", initialized);
    }

    public final void setLastCleanProcessTime(long lastTime) {
        getKv().encode("last_clean_process_time", lastTime);
    }

    public final void setShowInFuncWindowNumToday(int num) {
        getKv().encode("show_in_func_window_num_today", num);
    }

    public final void setRequestHeader(@Nullable String requestHeader) {
        getKv().encode("requestheader", requestHeader);
    }

    public final void setSetWallpaperTimesToday(int num) {
        getKv().encode("set_wallpaper_times_today", num);
    }

    public final void setShowInFuncWindowLastTime(long lastTime) {
        getKv().encode("show_in_func_window_last_time", lastTime);
    }

    public final void setShowInFuncWindowNumTotal(int total) {
        getKv().encode("show_in_func_window_num_total", total);
    }

    public final void setUnlockRiskTime(long lastTime) {
        getKv().encode("unlock_risk_time", lastTime);
    }

    public final void setVirusLibVersion(@NotNull String value) {
        // Rejecting null keeps the stored value a string, so getVirusLibVersion only falls back
        // when the key is absent.
        Intrinsics.checkNotNullParameter(value, "value");
        getKv().encode("virus_lib_version", value);
    }


    public final void setShowWifiRiskTime(long lastTime) {
        getKv().encode("show_wifi_risk_time", lastTime);
    }
}
