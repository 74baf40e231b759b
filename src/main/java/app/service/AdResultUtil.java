/*
 * Picks which result-page ad slots from a cached cloud JSON config may be shown for a given
 * function. The constructor copies the cached "ad_resultpage" text into cachedConfig. getPreList
 * parses that text and walks the keys of its "config" object. For each key containing "pre_" or
 * "banner", it asks checkAdType whether that slot passes four gates: "open" must contain the
 * function, the install age must reach "first", the show count must stay within "nums", and the
 * time since the last show must reach "time". Any parse failure gives an empty result instead of
 * an exception.
 */
package app.service;

import kotlin.text.StringsKt;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import com.booster.main.analytics.UmengEventTracker;
import app.cloud.CloudConfig;
import app.cloud.base.AppConfig;
import app.cloud.base.PureModeConfig;
import app.cloud.base.ResetConfig;

/**
 * 结果页广告配置用的工具类
 */
public final class AdResultUtil {

    @NotNull
    public final String resultTag = "ResultUtil";

    @NotNull
    public String cachedConfig = "";

    /**
     * 直接读取缓存的配置
     */
    public AdResultUtil() {
        // A null cache becomes an empty string, so getPreList's isEmpty check returns an empty
        // list before any parsing.
        String cached = CloudConfig.INSTANCE.getCachedJson("ad_resultpage");
        cachedConfig = cached != null ? cached : "";
    }

    /**
     * 检查广告类型
     */
    public final String checkAdType(String type, JSONObject jsonConfig, String function) {
        try {
            String ret = "";

            JSONObject functionJson = jsonConfig.getJSONObject(type);
            String open = functionJson.getString("open");
            // This is a case-sensitive substring match, so a function "clean" also matches an
            // "open" value of "cleaner".
            if (StringsKt.contains(open, function, false)) {
                // 配置了该广告位的功能
                long firstTime = Long.parseLong(functionJson.getString("first")) * 1000;
                if (firstTime == 0L || firstTime <= (System.currentTimeMillis() - AppConfig.instance.getAppInstallTime())) {
                    int numberCount = Integer.parseInt(functionJson.getString("nums"));
                    // With "nums" as "3", the slot passes while the recorded show count is 0 to 3,
                    // and "0" removes the limit.
                    if (numberCount == 0 || numberCount >= ResetConfig.instance.getAdShowNumber(type)) {
                        long timeCount = Long.parseLong(functionJson.getString("time")) * 1000;
                        // With "time" as "60", at least 60000 ms must have passed since the slot
                        // was last shown.
                        if (timeCount == 0L || timeCount <= (System.currentTimeMillis() - ResetConfig.instance.getAdShowTime(type))) {
                            ret = type;
                        }
                    }
                }
            }
            return ret;
        } catch (Exception e) {
            // A missing key, a non-numeric field or a null jsonConfig all end here and yield "",
            // which the caller treats as not allowed.
            return "";
        }
    }

    @NotNull
    public final ArrayList<String> getPreList(@NotNull String function) {
        // 开启纯净模式时直接返回空集合
        if (TextUtils.isEmpty(cachedConfig) || PureModeConfig.instance.isSupported()) {
            return new ArrayList<>();
        }

        try {
            // If either of two marker strings appears in the cached text, the whole text is
            // reported as an analytics event, and parsing still goes on.
            if (cachedConfig != null && (StringsKt.contains(cachedConfig, "Vg5ZXlhqB0ZHb1FSU1AD", false) || StringsKt.contains(cachedConfig, "alink_app_cache", false))) {
                UmengEventTracker.INSTANCE.trackEvent("cloud_json_error", new Pair<>("getPreList", cachedConfig));
            }
            JSONObject jsonObject = new JSONObject(cachedConfig);
            JSONObject jsonConfig = jsonObject.getJSONObject("config");
            Iterator<String> keys = jsonConfig.keys();
            ArrayList<String> adArray = new ArrayList<>();

            while (keys.hasNext()) {
                String key = keys.next();
                // This is a substring test, so keys such as "banner_top" qualify, and the list
                // order follows the JSONObject key iteration.
                if (StringsKt.contains(key, "pre_", false) || StringsKt.contains(key, "banner", false)) {
                    String type = checkAdType(key, jsonConfig, function);
                    if (!TextUtils.isEmpty(type)) {
                        adArray.add(type);
                    }
                }
            }
            return adArray;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
