/*
 * Shows a custom toast with a finger-guide Lottie animation and shows it again on a fixed timer
 * until it is cancelled or has been shown five times. All state is static: the current toast, the
 * pending RetryTask, showCount and a main-looper Handler. Each showGuide call posts a RetryTask
 * 2800 ms ahead before it displays, so every show chains the next one through retry. cancel resets
 * the count, hides the toast and removes the pending task, and showGuide calls it itself once the
 * limit is reached.
 */
package app.service;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.space.soon.rocket.R;

/**
 * 管理手指引导Toast的类
 */
public class FingerGuideToast {

    public static Toast toast;
    public static Runnable retryTask;
    public static int showCount;
    /**
     * Bound to the main looper, so retries run on the main thread whichever thread first called
     * showGuide.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());


    /**
     * 重试显示
     */
    public static class RetryTask implements Runnable {
        public final Context context;
        public RetryTask(Context context) {
            this.context = context;
        }
        @Override
        public void run() {
            retry(context);
        }
    }


    public static void cancel(Context context) {
        // Resetting the count lets the next showGuide start a fresh run of five shows.
        showCount = 0;
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (retryTask != null) {
            handler.removeCallbacks(retryTask);
            retryTask = null;
        }
    }


    /**
     * 判断当前设备是否为刘海屏
     */
    public static boolean isNotchScreen() {
        int version = Build.VERSION.SDK_INT;
        // A Pie-style notch counts only when the SDK is exactly O_MR1 or P; other versions fall
        // back to the vendor checks.
        if (NotchChecker.instance.hasPieNotch() && (version == Build.VERSION_CODES.P || version == Build.VERSION_CODES.O_MR1)) {
            return true;
        }
        return NotchChecker.instance.hasXiaomiNotch() || NotchChecker.instance.hasVivoNotch();
    }


    /**
     * 重试展示Toast
     */
    public static void retry(Context context) {
        showGuide(context);
    }


    /**
     * 展示引导Toast
     */
    public static void showGuide(Context context) {
        // 最多展示5回
        if (showCount >= 5) {
            // Shows happen at counts 0 to 4, so the retry posted after the fifth show lands here
            // and ends the chain.
            cancel(context);
            return;
        }

        // 2.8秒后再次展示引导，先取消尚未执行的上一次
        if (retryTask != null) {
            // Removing the earlier pending task keeps a single retry chain when showGuide is
            // called from outside while a retry is pending.
            handler.removeCallbacks(retryTask);
        }
        retryTask = new RetryTask(context);
        // 300 + 500 + 2000 = 2800 ms between shows.
        handler.postDelayed(retryTask, (300 + 500 + 2000));

        // 取消上一个Toast
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(context);

        // 绘制Toast
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_toast_finger_guide, null);

        // 特殊处理不同手机不同的位置
        LottieAnimationView animView = view.findViewById(R.id.lottie_finger_guide);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) animView.getLayoutParams();
        // 设置到指定位置
        if (isNotchScreen()) {
            toast.setGravity(Gravity.TOP | Gravity.END, 0, 0);
            // Negative margins push the animation 25dp above and 15dp right of the toast's
            // top-right corner.
            layoutParams.topMargin = -DensityUtil.instance.dpToPx(context, 25);
            layoutParams.rightMargin = -DensityUtil.instance.dpToPx(context, 15);
        } else {
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
            // A negative bottom margin pushes the animation 35dp below the bottom edge of the
            // toast.
            layoutParams.bottomMargin = -DensityUtil.instance.dpToPx(context, 35);
        }
        animView.requestLayout();

        // 处理动画并显示Toast
        animView.playAnimation();
        toast.setView(view);
        toast.show();
        showCount++;
    }

}
