package com.valnevex.guard.main

import android.Manifest
import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import app.cloud.base.AppConfig
import app.cloud.base.ResetConfig
import app.log.TaggedMessage
import app.service.FingerGuideToast
import app.service.PlainWallpaperService
import com.space.soon.rocket.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class WallSetActivityTest {

    @Test
    fun switchesColoursClosesAndSetsOwnWallpaper() {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(WallSetActivity::class.java).setup()
        val activity = controller.get()
        fun rootColor() = (activity.findViewById<View>(R.id.cl_wall_set_root).background as ColorDrawable).color
        fun color(id: Int) = activity.findViewById<TextView>(id).currentTextColor
        activity.findViewById<View>(R.id.view_wall_set_white).performClick()
        assertEquals(listOf(activity.getColor(R.color.white), activity.getColor(R.color.color_333333), activity.getColor(R.color.color_1083F9)),
            listOf(rootColor(), color(R.id.tv_wall_set_title), color(R.id.tv_wall_set_white)))
        assertNull(activity.findViewById<View>(R.id.view_wall_set_black).background)
        activity.findViewById<View>(R.id.view_wall_set_black).performClick()
        assertEquals(listOf(activity.getColor(R.color.black), activity.getColor(R.color.white), activity.getColor(R.color.color_1083F9)),
            listOf(rootColor(), color(R.id.tv_wall_set_title), color(R.id.tv_wall_set_black)))

        for (close in listOf<(WallSetActivity) -> Unit>({ it.findViewById<View>(R.id.iv_wall_set_close).performClick() },
                { it.findViewById<View>(R.id.tv_wall_set_use_normal_cost).performClick() }, { it.onBackPressed() })) {
            val page = Robolectric.buildActivity(WallSetActivity::class.java).setup().get()
            close(page)
            assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
            assertTrue(page.isFinishing)
        }

        // the system's live wallpaper preview, which shows our wallpaper and applies it
        val preview = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
        shadowOf(context.packageManager).addResolveInfoForIntent(preview, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.wallpaper.livepicker"; name = "LiveWallpaperChange" }
        })
        EventBus.getDefault().removeAllStickyEvents()
        activity.findViewById<View>(R.id.tv_wall_set_use_low_cost).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        val own = ComponentName(context, PlainWallpaperService::class.java)
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, opened.action)
        assertEquals(own, opened.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ComponentName::class.java))
        assertNotNull(FingerGuideToast.toast)
        controller.pause().stop()
        shadowOf(context).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT)
        WallpaperManager.getInstance(context).setWallpaperComponent(own) // the user taps "set wallpaper"
        Thread.sleep(150) // a moment on the preview: the page ignores a resume within 100 ms of opening it
        controller.restart().resume()
        assertNull(FingerGuideToast.toast)
        assertEquals("set_wallpaper_success", EventBus.getDefault().getStickyEvent(TaggedMessage::class.java)?.tag)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)

        // where only the system's chooser answers, its result and the return report one success
        shadowOf(context.packageManager).removeResolveInfosForIntent(preview, "com.android.wallpaper.livepicker")
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.wallpaper.livepicker"; name = "LiveWallpaperChooser" }
        })
        fun successes() = ShadowLog.getLogsForTag("UmengEvent").count { it.msg.startsWith("wallpaper {set=") }
        val before = successes()
        val page = Robolectric.buildActivity(WallSetActivity::class.java).setup()
        page.get().findViewById<View>(R.id.tv_wall_set_use_low_cost).performClick()
        val chooser = shadowOf(page.get()).nextStartedActivityForResult
        assertEquals(20000, chooser.requestCode)
        page.pause().stop()
        Thread.sleep(150)
        shadowOf(page.get()).receiveResult(chooser.intent, Activity.RESULT_OK, null)
        page.restart().resume()
        assertEquals(before + 1, successes())
        assertTrue(page.get().isFinishing)
    }

    @Test
    fun weatherDetailsFromNotification() {
        AppConfig.instance.setAppFirstStart(false)
        ResetConfig.instance.kv.encode("current_city", "杭州市")
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent().putExtra("page_source", "notification").putExtra("page_name", "notification_weather")).setup().get()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(WeatherDetailsActivity::class.java.name, opened.component?.className)
        val weather = Robolectric.buildActivity(WeatherDetailsActivity::class.java, opened).setup().get()
        assertEquals("杭州市", weather.findViewById<TextView>(R.id.tv_weather_city).text.toString())
        weather.findViewById<View>(R.id.ll_weather_back).performClick()
        assertTrue(weather.isFinishing)
    }
}
