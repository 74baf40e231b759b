package com.booster.main.guide

import android.os.SystemClock
import android.view.View
import app.cloud.CloudConfig
import app.cloud.base.AppConfig
import app.cloud.base.ResetConfig
import com.space.soon.rocket.R
import com.valnevex.guard.main.MainActivity
import com.valnevex.guard.main.function.PhoneBatteryActivity
import com.valnevex.guard.main.function.PhoneIcerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InFuncGuidePresenterTest {

    private fun cloud(config: String) = CloudConfig.INSTANCE.parseConfigJson(
        """{"code":0,"msg":"ok","detail":[{"key":"in_func_window","ver":1,"config":$config}]}""")

    // the framework's clock (DateUtils.isToday) is Robolectric's; set it to the wall clock the app reads
    @Before
    fun setClock() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
    }

    @Test
    fun laterResumesShowCoolerThenBatteryGuide() {
        cloud("""{"show":"1","first":"0","time":"0","nums":"2","total_nums":"5"}""")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        assertNull(activity.presenter.guideWindow)

        controller.pause().resume()
        val cooler = activity.presenter.guideWindow!!
        assertTrue(cooler.isShowing)
        cooler.contentView.findViewById<View>(R.id.tv_in_func_guide_action).performClick()
        assertFalse(cooler.isShowing)
        assertEquals(PhoneIcerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(1, AppConfig.instance.getShowInFuncWindowNumToday())

        ResetConfig.instance.setResetTime("cool", System.currentTimeMillis())
        controller.pause().resume()
        val battery = activity.presenter.guideWindow!!
        battery.contentView.findViewById<View>(R.id.tv_in_func_guide_action).performClick()
        assertEquals(PhoneBatteryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(2, AppConfig.instance.getShowInFuncWindowNumTotal())

        // two a day: the third resume shows nothing
        ResetConfig.instance.setResetTime("cool", 0)
        controller.pause().resume()
        assertSame(battery, activity.presenter.guideWindow)
    }

    @Test
    fun canShowBatteryGuideFollowsCloudAndCounters() {
        val presenter = Robolectric.buildActivity(MainActivity::class.java).setup().get().presenter
        assertFalse(presenter.canShowBatteryGuide())
        cloud("""{"show":"0","first":"0","time":"0","nums":"2","total_nums":"5"}""")
        assertFalse(presenter.canShowBatteryGuide())
        cloud("""{"show":"1","first":"0","time":"600","nums":"2","total_nums":"5"}""")
        assertTrue(presenter.canShowBatteryGuide())
        AppConfig.instance.setShowInFuncWindowLastTime(System.currentTimeMillis() - 300_000)
        assertFalse(presenter.canShowBatteryGuide())
        // yesterday's count is reset, the total still counts
        AppConfig.instance.setShowInFuncWindowLastTime(System.currentTimeMillis() - 86_400_000)
        AppConfig.instance.setShowInFuncWindowNumToday(2)
        assertTrue(presenter.canShowBatteryGuide())
        AppConfig.instance.setShowInFuncWindowNumTotal(5)
        assertFalse(presenter.canShowBatteryGuide())
    }
}
