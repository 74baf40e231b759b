package ui.battery

import android.Manifest
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.tabs.TabLayout
import com.space.soon.rocket.R
import com.valnevex.guard.main.MainActivity
import com.valnevex.guard.main.function.PhoneBatteryActivity
import com.valnevex.guard.main.function.PhoneIcerActivity
import com.valnevex.guard.main.function.PhoneSpeedActivity
import com.valnevex.guard.main.function.antivirus.ScanVirusActivity
import com.valnevex.guard.main.function.clean.PhoneJunkActivity
import com.valnevex.guard.setting.SettingActivity
import com.valnevex.guard.svideo.ui.VideoCleanActivity
import com.valnevex.guard.wx.ui.WxCleanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import permission.dialog.AuthPermissionDialog

@RunWith(RobolectricTestRunner::class)
class BatteryHomeFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun battery(level: Int, voltage: Int, temperature: Int) = Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_VOLTAGE, voltage)
        .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature).putExtra(BatteryManager.EXTRA_PLUGGED, 0)

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun batteryBroadcastFillsTheTabAndChargingDrivesTheAnimation() {
        app.sendStickyBroadcast(battery(80, 4200, 350))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val root = activity.supportFragmentManager.fragments.filterIsInstance<BatteryHomeFragment>().single().requireView()
        val lottie = root.findViewById<LottieAnimationView>(R.id.anim_battery_home)
        idleUntil { lottie.composition != null }
        assertEquals("80", root.findViewById<TextView>(R.id.tv_power_count).text.toString())
        assertEquals("当前电压：4.2V  电池温度：35 ℃", root.findViewById<TextView>(R.id.tv_battery_state).text.toString())
        assertEquals(0.8f * .82f, lottie.progress, 0.01f)

        app.sendBroadcast(battery(57, 3950, 412))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("57", root.findViewById<TextView>(R.id.tv_power_count).text.toString())
        assertEquals("当前电压：3.95V  电池温度：41 ℃", root.findViewById<TextView>(R.id.tv_battery_state).text.toString())
        assertEquals(0.57f * .82f, lottie.progress, 0.01f)

        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(lottie.progress > 0.9f) // the charging animation played on
        app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(lottie.isAnimating)
        assertEquals(0.57f * .82f, lottie.progress, 0.01f)

        // a rotation rebuilds the page with the permission dialog open; a page gone stops listening
        root.findViewById<View>(R.id.btn_phone_clean).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is AuthPermissionDialog })
        controller.destroy()
        assertTrue(shadowOf(app).registeredReceivers.none { it.broadcastReceiver.javaClass.name.startsWith(BatteryHomeFragment::class.java.name) })
    }

    @Test
    fun buttonsOpenFunctionsWithStoragePermissionRule() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.supportFragmentManager.fragments.filterIsInstance<BatteryHomeFragment>().single().requireView()
        val shadow = shadowOf(activity)
        mapOf(R.id.btn_setting to SettingActivity::class.java, R.id.btn_battery to PhoneBatteryActivity::class.java,
            R.id.btn_phone_cool to PhoneIcerActivity::class.java, R.id.btn_virus to ScanVirusActivity::class.java).forEach { (id, target) ->
            root.findViewById<View>(id).performClick()
            assertEquals(target.name, shadow.nextStartedActivity.component?.className)
        }
        val storage = mapOf(R.id.btn_phone_clean to PhoneJunkActivity::class.java, R.id.btn_phone_speed to PhoneSpeedActivity::class.java,
            R.id.btn_video_clean to VideoCleanActivity::class.java, R.id.btn_wechat_clean to WxCleanActivity::class.java)
        storage.keys.forEach { id ->
            root.findViewById<View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(shadow.nextStartedActivity)
            val dialog = activity.supportFragmentManager.fragments.filterIsInstance<AuthPermissionDialog>().single()
            dialog.requireView().findViewById<View>(R.id.iv_auth_close).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(dialog.isAdded)
        }
        root.findViewById<View>(R.id.btn_phone_clean).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.supportFragmentManager.fragments.filterIsInstance<AuthPermissionDialog>().single()
            .requireView().findViewById<View>(R.id.tv_auth_permission).performClick()
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadow.lastRequestedPermission.requestedPermissions[0])

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        storage.forEach { (id, target) ->
            root.findViewById<View>(id).performClick()
            assertEquals(target.name, shadow.nextStartedActivity.component?.className)
        }
    }
}
