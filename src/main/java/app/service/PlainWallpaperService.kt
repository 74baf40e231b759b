package app.service

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder

/**
 * 应用自己的壁纸：一张纯色的动态壁纸，WallpaperUtils.isOwnWallpaper 据此识别
 */
class PlainWallpaperService : WallpaperService() {

    override fun onCreateEngine(): Engine = PlainEngine()

    inner class PlainEngine : Engine() {
        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            val target = launchTarget
            if (!isPreview && target != null) {
                launchTarget = null
                startActivity(Intent(this@PlainWallpaperService, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }

        override fun onSurfaceRedrawNeeded(holder: SurfaceHolder) {
            val canvas = holder.lockCanvas() ?: return
            canvas.drawColor(Color.BLACK)
            holder.unlockCanvasAndPost(canvas)
        }
    }

    companion object {
        // the page to open once the wallpaper has been set
        var launchTarget: Class<out Activity>? = null
    }
}
