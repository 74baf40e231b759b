/*
 * Holds the process-wide application object in a static field set by the constructor. It also
 * holds a few mutable string settings (channel, device id, wallpaper values) that start as "0" and
 * change only through their setters or direct field writes. Version code and name are read from
 * the package manager on every call, falling back to 0 or "" when the lookup fails. The nested
 * Companion offers one accessor that tolerates a missing instance and two that require it.
 */
package app.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseApplication extends Application {

    /**
     * Stays null until the platform constructs the application, so getInstance returns null if
     * called before that.
     */
    @Nullable
    public static BaseApplication instance = null;

    public BaseApplication() {
        instance = this;
    }

    public static final BaseApplication getInstance() {
        return instance;
    }

    @NotNull
    public String channel = "0";
    @NotNull
    public String deviceId = "0";
    // 云控壁纸入口：展示方式与底部入口icon
    @NotNull
    public String wallpaperShow = "0";
    @NotNull
    public String wallpaperIcon = "0";

    // 设置设备唯一id
    public void setDeviceId(@NotNull String deviceId) {
        this.deviceId = deviceId;
    }

    // 获取version code
    public int getVersionCode() {
        int versionCode = 0;

        // If the package lookup throws, the stack trace is printed and the initial 0 is returned.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    // 获取渠道号
    @NotNull
    public String getChannel() {
        return channel;
    }

    // 获取version name
    @NotNull
    public String getVersionName() {
        String versionName = "";

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            // Throws when versionName is null; the catch below turns that into an empty result.
            Intrinsics.checkNotNullExpressionValue(versionName,
                    "{\n            packageManager.getPackageInfo(packageName, 0).versionName\n        }");
        } catch (Exception e) {
            e.printStackTrace();
            // Needed because versionName may already hold null from the assignment above when the
            // check threw.
            versionName = "";
        }

        return versionName;
    }

    // 获取设备唯一id
    @NotNull
    public String getAppDeviceId() {
        return deviceId;
    }

    // 设置渠道号
    public void setChannel(@NotNull String channel) {
        this.channel = channel;
    }

    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final BaseApplication getBaseInstance() {
            // Throws if no application has been constructed yet; use getInstance for a
            // null-tolerant read.
            BaseApplication it = BaseApplication.getInstance();
            Intrinsics.checkNotNull(it);
            return it;
        }

        @NotNull
        public final Context getAppContext() {
            // The non-null check throws rather than handing callers a null context.
            Context applicationContext = getBaseInstance().getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "baseInstance.applicationContext");
            return applicationContext;
        }

        @Nullable
        public final BaseApplication getInstance() {
            return BaseApplication.getInstance();
        }
    }

    /**
     * One shared Companion gives callers a static entry point to the accessors above.
     */
    @NotNull
    public static final Companion companion = new Companion();
}
