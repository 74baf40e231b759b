/*
 * Colors an activity's status bar. On API 23 and later it sets the window's status bar color and
 * lays the content out under the bar, optionally with dark icons. On older versions it inserts a
 * colored View at the top of the content frame and makes the frame's existing first child fit
 * system windows. That View is as tall as the platform's status_bar_height dimension.
 */
package app.service;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import org.jetbrains.annotations.NotNull;

public final class StatusBarUtil {

    @NotNull
    public static final StatusBarUtil instance = new StatusBarUtil();


    /**
     * 设置Activity的状态栏颜色
     * @param activity 活动
     * @param color 颜色
     * @param lightStatusBar 设置状态栏文字和图标为暗色
     */
    public final void setStatusBarColor(@NotNull Activity activity, int color, boolean lightStatusBar) {
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.M) {
            // 直接设置状态栏颜色
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // The window only paints a color set by setStatusBarColor while this flag is on.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            if (lightStatusBar && version >= Build.VERSION_CODES.M) {
                // With the light option, LAYOUT_STABLE is left out, and the return below stops
                // these flags from being overwritten.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);  // 设置状态栏文字和图标为暗色
                return;
            }
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            View statusView = new View(activity);
            statusView.setBackgroundColor(color);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            ViewGroup contentView = activity.findViewById(android.R.id.content);
            int childCount = contentView.getChildCount();
            // An empty content frame gets no bar view, since there is no child to pad.
            if (childCount <= 0) {
                return;
            }
            View childAt = contentView.getChildAt(0);
            childAt.setFitsSystemWindows(true);
            // Index 0 places the colored view before the existing content child.
            contentView.addView(statusView, 0, params);
        }
    }


    public final int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension by name in the "android" package, and gets 0 when no
        // such resource exists.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        // Stays 0 when the dimension is not found, which makes the inserted bar view zero pixels
        // tall.
        return result;
    }

}
