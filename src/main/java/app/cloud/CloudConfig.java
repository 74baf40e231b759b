/*
 * Keeps server-sent configuration blocks in a key-value store and turns them back into typed beans
 * on demand. parseConfigJson splits the server reply into per-key entries and saves each one
 * through saveConfig. The typed getters later read the same keys through getCachedJson and parse
 * them with Gson. Parse failures in the home, window and splash getters and in parseConfigJson are
 * reported as a cloud_json_error event instead of being thrown, so callers see null. The store
 * behind getKv() is the state that writers and readers share, so a getter only reflects data that
 * an earlier parseConfigJson call saved.
 */
package app.cloud;

import com.booster.main.analytics.UmengEventTracker;
import app.base.BaseApplication;
import app.cloud.base.AppConfig;
import app.cloud.base.ConfigStore;


import com.google.gson.Gson;
import com.valnevex.guard.http.bean.cloud.HomeConfig;
import com.valnevex.guard.http.bean.cloud.InFuncWindowConfig;
import com.valnevex.guard.http.bean.cloud.SplashConfig;
import com.valnevex.guard.http.bean.cloud.WallpaperConfig;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 云控功能
 */
public final class CloudConfig extends ConfigStore {
    // 单例对象
    @NotNull
    public static final CloudConfig INSTANCE = new CloudConfig();

    // 标记
    @NotNull
    public static final String TAG = "CloudConfig";

    /**
     * The name is passed to ConfigStore, whose getKv() supplies the store used by every read and
     * write below. INSTANCE is the shared object, though the constructor stays public.
     */
    public CloudConfig() {
        super("cloud_config");
    }

    /**
     * 获取云控主页配置信息
     */
    public final @Nullable HomeConfig getHomeConfig() {
        // Starts as null, so any failure in the try block leaves null as the result.
        HomeConfig config = null;
        try {
            Gson gson = new Gson();
            config = gson.fromJson(getCachedJson("home"), HomeConfig.class);
        } catch (Exception exception) {
            // On failure the raw cached text is read again and sent with the event, with null
            // mapped to an empty string, so the payload that failed to parse can be inspected.
            String homeJSONResult = getCachedJson("home");
            UmengEventTracker.INSTANCE.trackEvent(
                "cloud_json_error",
                new Pair<>("getHomeConfig", homeJSONResult != null ? homeJSONResult : "")
            );
        }
        return config;
    }

    /**
     * 获取应用内悬浮窗配置信息
     */
    public final @Nullable InFuncWindowConfig getInFuncWindowConfig() {
        // Follows the same pattern as getHomeConfig, under the in_func_window key saved by
        // parseConfigJson.
        InFuncWindowConfig config = null;
        try {
            Gson gson = new Gson();
            config = gson.fromJson(getCachedJson("in_func_window"), InFuncWindowConfig.class);
        } catch (Exception exception) {
            String JSONResult = getCachedJson("in_func_window");
            UmengEventTracker.INSTANCE.trackEvent(
                "cloud_json_error",
                new Pair<>("getInFuncWindowConfig", JSONResult != null ? JSONResult : "")
            );
        }
        return config;
    }

    /**
     * 获取缓存的JSON数据
     */
    public final @Nullable String getCachedJson(@NotNull String key) {
        // Returns the raw string that saveConfig stored under the key, with an empty string given
        // as the default for absent keys.
        return getKv().getString(key, "");
    }

    /**
     * 是否显示壁纸
     */
    public final boolean shouldShowWallpaper() {
        // Stays false unless every step below succeeds and the daily limit still has room.
        boolean isShowWallpaper = false;
        try {
            Gson gson = new Gson();
            // If nothing parseable is cached, config or its inner config can be null and the
            // following access throws. The catch then prints the trace and the method returns
            // false.
            WallpaperConfig config = gson.fromJson(getCachedJson("wallpaper"), WallpaperConfig.class);
            // The show mode and icon are copied to the application object before the mode check,
            // with "0" used when a field is null, so they are updated even when the method returns
            // false.
            BaseApplication.companion.getBaseInstance().wallpaperShow = config.getConfig().getShow() != null ? config.getConfig().getShow() : "0";
            BaseApplication.companion.getBaseInstance().wallpaperIcon = config.getConfig().getWallpaper_icon() != null ? config.getConfig().getWallpaper_icon() : "0";
            // Only the bottom, right_top and normal modes can allow display. Any other value,
            // including null, leaves the result false.
            if ("bottom".equals(config.getConfig().getShow()) || "right_top".equals(config.getConfig().getShow()) || "normal".equals(config.getConfig().getShow())) {
                // Example: nums "3" with 2 wallpapers set today gives 2 < 3, so true, and with 3
                // set it gives false. A missing nums becomes 0, which no non-negative count is
                // below, and a non-numeric value throws and is caught.
                int nums = Integer.parseInt(config.getConfig().getNums() != null ? config.getConfig().getNums() : "0");
                if (AppConfig.instance.getSetWallpaperTimesToday() < nums) {
                    isShowWallpaper = true;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return isShowWallpaper;
    }

    public final @Nullable SplashConfig getSplashConfig() {
        // Follows the same pattern as getHomeConfig, reading the splash key.
        SplashConfig config = null;
        try {
            Gson gson = new Gson();
            config = gson.fromJson(getCachedJson("splash"), SplashConfig.class);
        } catch (Exception exception) {
            String JSONResult = getCachedJson("splash");
            UmengEventTracker.INSTANCE.trackEvent(
                "cloud_json_error",
                new Pair<>("getSplashConfig", JSONResult != null ? JSONResult : "")
            );
        }
        return config;
    }


    /**
     * 解析并保存云端配置 JSON
     *
     * @param json 云端返回的配置 JSON 字符串
     */
    public final void parseConfigJson(@NotNull String json) {
        // Any JSON error, including a missing code, msg or detail field, jumps to the catch and
        // reports the whole input. Entries saved before the error stay saved.
        try {
            JSONObject data = new JSONObject(json);
            int code = data.getInt("code");
            String msg = data.getString("msg");
            // Only a zero code counts as success, and any other code leaves the store unchanged.
            if (code == 0) {
                JSONArray detail = data.getJSONArray("detail");
                for (int i = 0, len = detail.length(); i < len; i++) {
                    JSONObject obj = detail.getJSONObject(i);
                    String key = obj.getString("key");
                    if (key == null) {
                        continue;
                    }
                    switch (key) {
                        // Each detail entry is stored whole, key field included, so later getters
                        // parse the same object the server sent. A key repeated within one reply
                        // ends up holding its last occurrence.
                        case "home" -> saveConfig("home", obj.toString());
                        case "in_func_window" -> saveConfig("in_func_window", obj.toString());
                        case "splash" -> saveConfig("splash", obj.toString());
                        case "ad_exit_app" -> saveConfig("ad_exit_app", obj.toString());
                        case "video_tab_ad" -> saveConfig("video_tab_ad", obj.toString());
                        case "out_app_windows" -> saveConfig("out_app_windows", obj.toString());
                        case "wallpaper" -> saveConfig("wallpaper", obj.toString());
                        case "locker" -> saveConfig("locker", obj.toString());
                        case "ad_unlock" -> saveConfig("ad_unlock", obj.toString());
                        case "ad_outapp_result" -> saveConfig("ad_outapp_result", obj.toString());
                        case "ad_resultpage" -> saveConfig("ad_resultpage", obj.toString());
                        default -> {
                            // 未知 key，忽略
                        }
                    }
                }
            }
        } catch (Exception exception) {
            UmengEventTracker.INSTANCE.trackEvent(
                "cloud_json_error",
                new Pair<>("pareConfigJson", json)
            );
        }
    }

    /**
     * 保存配置
     *
     * @param key  配置键
     * @param json 配置 JSON 字符串
     */
    public final void saveConfig(String key, String json) {
        // Overwrites any earlier value for the key, which getCachedJson then reads back.
        getKv().putString(key, json);
    }
}
