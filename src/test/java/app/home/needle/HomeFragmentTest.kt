package app.home.needle

import android.Manifest
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.cloud.base.AppConfig
import app.cloud.base.ResetConfig
import app.log.TaggedMessage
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
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    @Test
    fun needleShowsBoostStateAndOpensFunctions() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val home = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val root = home.requireView()
        val title = root.findViewById<TextView>(R.id.tv_needle_title)
        // never sped up: over 20 minutes ago
        assertEquals(R.drawable.bg_needle_blue, shadowOf(root.findViewById<ImageView>(R.id.iv_bg).drawable).createdFromResId)
        assertEquals("内存占用过多，可提速清理", title.text.toString())
        assertEquals(Color.parseColor("#FF7F19"), root.findViewById<TextView>(R.id.tv_needle_main).currentTextColor)
        AppConfig.instance.setBoostUsedTime(System.currentTimeMillis() - 19 * 60 * 1000)
        controller.pause().resume()
        assertEquals(R.drawable.bg_needle_pure, shadowOf(root.findViewById<ImageView>(R.id.iv_bg).drawable).createdFromResId)
        assertEquals("内存使用良好，继续保持", title.text.toString())

        val shadow = shadowOf(activity)
        mapOf(R.id.iv_main_setting to SettingActivity::class.java, R.id.tv_needle_main to PhoneSpeedActivity::class.java,
            R.id.lav_main_bg to PhoneSpeedActivity::class.java, R.id.item_2 to PhoneBatteryActivity::class.java,
            R.id.item_3 to PhoneIcerActivity::class.java, R.id.item_4 to ScanVirusActivity::class.java).forEach { (id, target) ->
            root.findViewById<View>(id).performClick()
            assertEquals(target.name, shadow.nextStartedActivity.component?.className)
        }

        val storage = listOf(R.id.item_1 to PhoneJunkActivity::class.java, R.id.item_5 to VideoCleanActivity::class.java,
            R.id.item_6 to WxCleanActivity::class.java)
        storage.forEach { (id, _) ->
            root.findViewById<View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(shadow.nextStartedActivity)
            val dialogView = home.dialog!!.requireView()
            assertTrue(home.dialog!!.requireDialog().isShowing)
            dialogView.findViewById<View>(R.id.iv_auth_close).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(home.dialog!!.isAdded)
        }
        root.findViewById<View>(R.id.item_1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        home.dialog!!.requireView().findViewById<View>(R.id.tv_auth_permission).performClick()
        controller.pause().resume() // the system answered at once: storage was refused for good
        assertEquals("请手动到设置界面打开存储权限", ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(home.storagePermissions.toList(), shadow.lastRequestedPermission.requestedPermissions.toList())
        assertFalse(home.dialog!!.isAdded)

        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        storage.forEach { (id, target) ->
            root.findViewById<View>(id).performClick()
            assertEquals(target.name, shadow.nextStartedActivity.component?.className)
        }
    }

    @Test
    fun wallpaperSuccessOpensSpeedOnceSpeedWasUsed() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val message = TaggedMessage("set_wallpaper_success", "set_wallpaper_success")
        EventBus.getDefault().postSticky(message)
        assertNull(shadowOf(activity).nextStartedActivity)
        ResetConfig.instance.setUsed("speed", true)
        EventBus.getDefault().postSticky(message)
        assertEquals(PhoneSpeedActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertNull(EventBus.getDefault().getStickyEvent(TaggedMessage::class.java))
    }
}
