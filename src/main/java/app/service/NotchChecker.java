package app.service;

import android.content.res.Resources;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 刘海屏检测
 */
public final class NotchChecker {

    public static final NotchChecker instance = new NotchChecker();

    // Android P 起，系统资源里描述了屏幕的刘海区域
    public final boolean hasPieNotch() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        return id > 0 && !TextUtils.isEmpty(resources.getString(id));
    }

    public final boolean hasXiaomiNotch() {
        try {
            Method getInt = Class.forName("android.os.SystemProperties").getMethod("getInt", String.class, int.class);
            return (Integer) getInt.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean hasVivoNotch() {
        try {
            Method isFeatureSupport = Class.forName("android.util.FtFeature").getMethod("isFeatureSupport", int.class);
            // 0x20: the screen has a notch
            return (Boolean) isFeatureSupport.invoke(null, 0x20);
        } catch (Exception e) {
            return false;
        }
    }
}
