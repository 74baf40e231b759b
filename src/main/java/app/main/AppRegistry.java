/*
 * Gives process-wide access to a shared list of Activity objects and a fixed list of two excluded
 * activity class names. isSpecialChannel rebuilds its three-name list on each call and checks the
 * application's current channel against it by exact, case-sensitive match.
 */
package app.main;

import kotlin.collections.CollectionsKt;

import android.app.Activity;

import com.valnevex.guard.app.HighApp;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 应用级注册表：记录的Activity列表，以及排除的Activity名单
 */
public final class AppRegistry {
    @NotNull
    public static final AppRegistry INSTANCE = new AppRegistry();

    // 已记录的Activity
    @NotNull
    public static final ArrayList<Activity> activities = new ArrayList<>();

    // 排除的Activity
    @NotNull
    public static final List<String> excludedActivities = CollectionsKt.listOf(
            "com.valnevex.high.main.SplashActivity",
            "com.valnevex.high.setting.FeedBackActivity"
    );

    // 当前渠道是否为特殊渠道（bytedance、official、kuaishou）
    public final boolean isSpecialChannel() {
        List<String> specialChannels = CollectionsKt.listOf("bytedance", "official", "kuaishou");
        return specialChannels.contains(HighApp.Companion.getInstance().getChannel());
    }
}
