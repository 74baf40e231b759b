/*
 * Runs static checks on device state: whether USB debugging is on in secure settings, whether a
 * SIM is reported, and whether an su binary exists and is executable at either of two system
 * paths. isRooted depends on isExecutable, which runs "ls -l" on the path and reads the
 * owner-execute slot of the permission string.
 */
package app.service;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceSecurity {
    /**
     * 检测ADB是否可用
     */
    public static boolean isAdbEnabled(Context context) {
        // A missing setting reads as 0, and any positive value counts as enabled.
        return Settings.Secure.getInt(context.getContentResolver(),Settings.Secure.ADB_ENABLED, 0) > 0;
    }


    /**
     * 判断设备是否有Sim卡
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        // Every state other than absent or unknown counts as having a SIM, including locked
        // states.
        return simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN;
    }


    /**
     * 判断文件是否可执行
     */
    public static boolean isExecutable(String filePath) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + filePath);
            // 获取返回结果
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String str = in.readLine();

            if (str != null && str.length() >= 4) {
                // In "-rwsr-xr-x", index 3 is 's', meaning setuid plus execute, so the result is
                // true; in "-rw-r--r--" it is '-', so the result is false.
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x') {
                    return true;
                }
            }
        } catch (IOException e) {
            // A failure to start the command or read its output falls through to return false.
            e.printStackTrace();
        } finally {
            if (process != null) {
                // The child process is destroyed on every path, whether a line was read or not.
                process.destroy();
            }
        }
        return false;
    }

    /**
     * 判断手机是否Root过
     */
    public static boolean isRooted() {
        // The exists check comes first, so no ls process is spawned for a path that is absent.
        if (new File("/system/bin/su").exists() && isExecutable("/system/bin/su")) {
            return true;
        }
        if (new File("/system/xbin/su").exists() && isExecutable("/system/xbin/su")) {
            return true;
        }
        return false;
    }
}
