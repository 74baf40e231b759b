package app.service

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

object WallpaperUtils {

    // true when the live wallpaper in use is the app's own
    fun isOwnWallpaper(context: Context): Boolean =
        WallpaperManager.getInstance(context).wallpaperInfo?.packageName == context.packageName

    // opens the preview of the app's own wallpaper; once it is set, the wallpaper opens [target]
    fun scheduleWallpaperLaunch(activity: Activity, target: Class<out Activity>): Boolean {
        val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).putExtra(
            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
            ComponentName(activity, PlainWallpaperService::class.java)
        )
        if (intent.resolveActivity(activity.packageManager) == null) return false
        PlainWallpaperService.launchTarget = target
        activity.startActivity(intent)
        return true
    }

    // opens the system's live wallpaper chooser, which answers to [requestCode]
    fun requestWallpaperSet(activity: Activity, requestCode: Int): Boolean {
        val intent = Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
        if (intent.resolveActivity(activity.packageManager) == null) return false
        activity.startActivityForResult(intent, requestCode)
        return true
    }
}
