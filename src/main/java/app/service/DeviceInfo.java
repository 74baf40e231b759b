package app.service;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 手机系统（ROM）名称和版本
 */
public final class DeviceInfo {

    // system property that names each ROM's version, with the ROM's name
    private static final String[][] ROM_PROPERTIES = {
            {"ro.miui.ui.version.name", "miui"},
            {"ro.build.version.emui", "emui"},
            {"ro.build.version.opporom", "coloros"},
            {"ro.vivo.os.version", "funtouch"},
            {"ro.build.display.id", "flyme"},
    };

    private static Rom rom;

    public static Rom getRom() {
        if (rom == null) {
            rom = new Rom("android", Build.VERSION.RELEASE);
            for (String[] property : ROM_PROPERTIES) {
                String value = getSystemProperty(property[0]);
                if (!TextUtils.isEmpty(value) && (!"flyme".equals(property[1]) || value.toLowerCase().contains("flyme"))) {
                    rom = new Rom(property[1], value);
                    break;
                }
            }
        }
        return rom;
    }

    private static String getSystemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    public static final class Rom {
        private final String name;
        private final String version;

        public Rom(String name, String version) {
            this.name = name;
            this.version = version;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }
    }
}
