package app.core.module.util

import android.app.Activity
import android.graphics.Color
import android.view.View

object ImmersiveHelper {
    // lets the page draw under a transparent status bar
    fun fit(activity: Activity) {
        val window = activity.window
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }
}
