package app.service;

import android.content.Context;

public final class DensityUtil {

    public static final DensityUtil instance = new DensityUtil();

    public final int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
