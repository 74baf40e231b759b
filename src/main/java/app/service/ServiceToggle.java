/*
 * Reads and writes a pure-mode flag stored as "pure_mode" in the private "user_config"
 * SharedPreferences, through one shared instance.
 */
package app.service;

import android.content.Context;
import android.content.SharedPreferences;

import org.jetbrains.annotations.NotNull;

/**
 * 纯净模式开关配置的工具类
 */
public final class ServiceToggle {

    @NotNull
    public static final ServiceToggle instance = new ServiceToggle();


    /**
     * 获取纯净模式开关
     */
    public final boolean isPureMode(@NotNull Context context) {
        SharedPreferences preferences = context.getSharedPreferences("user_config", Context.MODE_PRIVATE);
        // The flag is false until setPureMode has stored a value.
        return preferences.getBoolean("pure_mode", false);
    }


    /**
     * 设置纯净模式
     */
    public final void setPureMode(@NotNull Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("user_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pure_mode", value);
        // apply writes to disk in the background, but a following isPureMode call already sees the
        // new value.
        editor.apply();
    }

}
