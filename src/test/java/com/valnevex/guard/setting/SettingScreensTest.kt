package com.valnevex.guard.setting

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.cloud.base.AppConfig
import app.cloud.base.PureModeConfig
import com.space.soon.rocket.R
import com.valnevex.guard.app.HighApp
import com.valnevex.guard.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {

    private fun <T : Activity> open(intent: Intent, cls: Class<T>): T {
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun settingOpensAboutFeedbackChecksUpdateAndCloses() {
        AppConfig.instance.setAcceptPrivacyProtocolAndTerms(true)
        AppConfig.instance.setAppFirstStart(false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        main.click(R.id.btn_setting) // the battery tab's entry
        assertEquals(SettingActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        main.click(R.id.iv_main_setting)
        val started = shadowOf(main).nextStartedActivity
        assertEquals("home", started.getStringExtra("page_source"))
        val setting = open(started, SettingActivity::class.java)

        setting.click(R.id.item_about_us)
        assertEquals(AboutActivity::class.java.name, shadowOf(setting).nextStartedActivity.component?.className)
        setting.click(R.id.item_feed_back)
        assertEquals(FeedBackActivity::class.java.name, shadowOf(setting).nextStartedActivity.component?.className)
        setting.click(R.id.item_check_update)
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())
        setting.click(R.id.btn_back)
        assertTrue(setting.isFinishing)
    }

    @Test
    fun aboutShowsVersionAndOpensTheTerms() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("v" + HighApp.instance.versionName, about.text(R.id.tv_version_name))
        assertTrue(about.text(R.id.tv_version_name).length > 1)
        about.click(R.id.tv_privacy)
        val privacy = shadowOf(about).nextStartedActivity
        assertEquals("隐私政策" to "https://docs.example/privacy_policy.html", privacy.getStringExtra("title") to privacy.getStringExtra("url"))
        about.click(R.id.tv_user_term)
        val terms = shadowOf(about).nextStartedActivity
        assertEquals(SimpleWebActivity::class.java.name, terms.component?.className)
        assertEquals("用户协议" to "https://docs.example/terms_of_use.html", terms.getStringExtra("title") to terms.getStringExtra("url"))
    }

    @Test
    fun webPageShowsTitleLoadsUrlAndCloses() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        about.click(R.id.tv_privacy)
        val web = open(shadowOf(about).nextStartedActivity, SimpleWebActivity::class.java)
        assertEquals("隐私政策", web.text(R.id.tv_title))
        val view = web.findViewById<FrameLayout>(R.id.fl_web_container).getChildAt(0) as WebView
        assertEquals("https://docs.example/privacy_policy.html", shadowOf(view).lastLoadedUrl)
        assertFalse(web.isFinishing)
        web.click(R.id.ll_back)
        assertTrue(web.isFinishing)

        // no title: the title bar is hidden; no url: the page closes
        val bare = Robolectric.buildActivity(SimpleWebActivity::class.java, Intent().putExtra("url", "https://docs.example/a.html")).setup().get()
        assertEquals(View.GONE, bare.findViewById<View>(R.id.ll_title_bar).visibility)
        assertFalse(bare.isFinishing)
        assertTrue(Robolectric.buildActivity(SimpleWebActivity::class.java, Intent().putExtra("title", "t")).setup().get().isFinishing)
    }

    @Test
    fun logShowsDeviceLinesRequestConfigAndTogglesPureMode() {
        AppConfig.instance.setRequestHeader("https://api.example/x?channel=0")
        AppConfig.instance.kv.encode("trackrequestbody", "{\"event\":\"open\"}")
        AppConfig.instance.kv.encode("cloudconfig", "{\"home\":1}")
        AppConfig.instance.kv.encode("adconfig", "{\"ad\":2}")
        AppConfig.instance.kv.encode("device_id", "lid-42")
        val log = Robolectric.buildActivity(LogActivity::class.java).setup().get()
        assertEquals("手机系统：${Build.VERSION.SDK_INT}", log.text(R.id.tv_os_version))
        assertEquals("手机型号：${Build.BRAND}-${Build.MODEL}", log.text(R.id.tv_device_model))
        assertEquals("渠道号：0", log.text(R.id.tv_channel))
        assertEquals("APP版本：${HighApp.instance.versionName}", log.text(R.id.tv_app_version))
        assertEquals("l_id：lid-42", log.text(R.id.tv_l_id))
        assertTrue(log.text(R.id.tv_android_id).startsWith("android_id: "))
        assertTrue(log.text(R.id.tv_mac).startsWith("MAC: "))
        assertTrue(log.text(R.id.tv_imei).startsWith("IMEI: "))

        log.click(R.id.ll_log_item_first)
        assertEquals("公共参数：https://api.example/x?channel=0\n\n track_body：{\"event\":\"open\"}\n\n ", log.text(R.id.tv_log_content))
        log.click(R.id.ll_log_item_second)
        assertTrue(log.text(R.id.tv_log_content).startsWith("云控：{\"home\":1}\n\n 广告：{\"ad\":2}\n\n 纯净：true\n\n why： "))

        val toggle = log.findViewById<TextView>(R.id.tv_pure_toggle)
        assertEquals(ContextCompat.getColor(log, R.color.color_999999), toggle.currentTextColor)
        log.click(R.id.tv_pure_toggle)
        assertTrue(PureModeConfig.instance.isActive)
        assertEquals(ContextCompat.getColor(log, R.color.black), toggle.currentTextColor)
        log.click(R.id.ll_log_item_second)
        assertTrue(log.text(R.id.tv_log_content).contains("why： 云控配置为纯净模式"))
        log.click(R.id.tv_pure_toggle)
        assertFalse(PureModeConfig.instance.isActive)
        assertEquals(ContextCompat.getColor(log, R.color.color_999999), toggle.currentTextColor)
    }
}
