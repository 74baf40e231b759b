package com.valnevex.guard.main

import android.content.Intent
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.cloud.base.AppConfig
import app.home.needle.HomeFragment
import com.google.android.material.tabs.TabLayout
import com.space.soon.rocket.R
import com.valnevex.guard.main.function.PhoneIcerActivity
import com.valnevex.guard.main.function.PhoneSpeedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import ui.battery.BatteryHomeFragment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun pressBack(activity: MainActivity) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    @Test
    fun splashOpensMainWithTwoTabsAndByeByePanel() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.findViewById<CheckBox>(R.id.btn_is_check).isChecked = true
        splash.findViewById<View>(R.id.btn_agree).performClick()
        val activity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()

        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        val names = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_tab_name).text }
        assertEquals(listOf("加速", "电池"), names)
        val pager = activity.findViewById<ViewPager>(R.id.vp)
        assertTrue(activity.supportFragmentManager.fragments[0] is HomeFragment)
        assertEquals(Color.parseColor("#FF951C"), activity.window.statusBarColor)
        pager.beginFakeDrag() // a swipe to the battery tab that rests there: the tab change counts once
        pager.fakeDragBy(-pager.width.toFloat())
        repeat(3) { pager.fakeDragBy(0f) }
        pager.endFakeDrag()
        assertEquals(1, ShadowLog.getLogsForTag("UmengEvent").count { it.msg == "tab {name=feed_tab}" })
        assertEquals(1, pager.currentItem)
        assertTrue(activity.supportFragmentManager.fragments.any { it is BatteryHomeFragment && it.isResumed })
        assertEquals(Color.parseColor("#1382FF"), activity.window.statusBarColor)
        AppConfig.instance.setBoostUsedTime(System.currentTimeMillis())
        tabs.getTabAt(0)!!.select()
        assertEquals(Color.parseColor("#178BDA"), activity.window.statusBarColor)

        val bye = activity.findViewById<View>(R.id.layout_bye_bye)
        pressBack(activity)
        assertEquals(View.VISIBLE, bye.visibility)
        activity.findViewById<View>(R.id.tv_dialog_stay).performClick()
        assertEquals(View.GONE, bye.visibility)
        assertFalse(activity.isFinishing)
        pressBack(activity)
        activity.findViewById<View>(R.id.tv_dialog_quit).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun notificationIntentsOpenTheirPages() {
        mapOf("speed" to PhoneSpeedActivity::class.java, "cool" to PhoneIcerActivity::class.java,
            "notification_weather" to WeatherDetailsActivity::class.java).forEach { (page, target) ->
            val intent = Intent(Intent.ACTION_MAIN).setClassName("com.space.soon.rocket", MainActivity::class.java.name)
                .putExtra("page_source", "notification").putExtra("page_name", page)
            val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
            val started = shadowOf(controller.get()).nextStartedActivity
            assertEquals(target.name, started.component?.className)
            assertEquals("notification", started.getStringExtra("page_source"))
            controller.recreate() // a rotation does not open the page again
            assertNull(shadowOf(controller.get()).nextStartedActivity)
        }
        // a running MainActivity gets the notification through onNewIntent
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.newIntent(Intent().putExtra("page_source", "notification").putExtra("page_name", "cool"))
        assertEquals(PhoneIcerActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component?.className)
    }
}
