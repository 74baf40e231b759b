package app.service

import android.content.Context

object WallpaperHelper {

    // the finger guide points at the wallpaper preview's apply button while the user is there
    fun beginSetWallpaper(context: Context) {
        FingerGuideToast.showGuide(context)
    }

    fun endSetWallpaper(context: Context) {
        FingerGuideToast.cancel(context)
    }
}
