package app.core.module.util

import android.app.ActivityManager
import android.content.Context
import com.valnevex.guard.main.service.NotificationForegroundService

object ServiceHelper {
    // true while the resident notification service runs
    @Suppress("DEPRECATION")
    fun isServiceRunning(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.getRunningServices(Int.MAX_VALUE)
            .any { it.service.className == NotificationForegroundService::class.java.name }
    }
}
