package app.cloud

import app.base.BaseApplication
import app.cloud.base.AppConfig
import app.service.AdResultUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CloudConfigTest {

    private val cloud = CloudConfig.INSTANCE

    @Test
    fun storesKnownKeysAndReadsThemBack() {
        cloud.parseConfigJson("""{"code":0,"msg":"ok","detail":[
            {"key":"home","ver":3,"config":{"feed_tab":"1","video_tab":"0"}},
            {"key":"splash","ver":1,"config":{"show":"0","flush_time":"5"}},
            {"key":"in_func_window","ver":2,"config":{"show":"1","nums":"4"}},
            {"key":"unknown","ver":1,"config":{}}]}""")
        assertEquals("1", cloud.homeConfig!!.config.feed_tab)
        assertEquals(3, cloud.homeConfig!!.ver)
        assertEquals("5", cloud.splashConfig!!.config.flush_time)
        assertEquals("4", cloud.inFuncWindowConfig!!.config.nums)
        assertEquals("", cloud.getCachedJson("unknown"))

        cloud.parseConfigJson("""{"code":1,"msg":"no","detail":[{"key":"locker","config":{}}]}""")
        assertEquals("", cloud.getCachedJson("locker"))

        cloud.saveConfig("splash", "{broken")
        assertNull(cloud.splashConfig)
        cloud.parseConfigJson("not json")
        val events = ShadowLog.getLogsForTag("UmengEvent").map { it.msg }
        assertTrue(events.contains("cloud_json_error {getSplashConfig={broken}"))
        assertTrue(events.contains("cloud_json_error {pareConfigJson=not json}"))
    }

    @Test
    fun wallpaperFollowsShowValueAndTodaysCount() {
        fun wallpaper(show: String) = cloud.parseConfigJson(
            """{"code":0,"msg":"","detail":[{"key":"wallpaper","config":{"show":"$show","nums":"2"}}]}""")
        wallpaper("bottom")
        val app = BaseApplication.companion.baseInstance
        val identity = listOf(app.channel, app.appDeviceId)
        assertTrue(cloud.shouldShowWallpaper())
        assertEquals(identity, listOf(app.channel, app.appDeviceId)) // the wallpaper config is not the app's identity
        AppConfig.instance.setSetWallpaperTimesToday(2)
        assertFalse(cloud.shouldShowWallpaper())
        AppConfig.instance.setSetWallpaperTimesToday(1)
        wallpaper("0")
        assertFalse(cloud.shouldShowWallpaper())
    }

    @Test
    fun pureModeGivesNoAdKeys() {
        cloud.parseConfigJson("""{"code":0,"msg":"","detail":[{"key":"ad_resultpage","config":{
            "pre_vid":{"open":"video,wechat","first":"0","nums":"0","time":"0"}}}]}""")
        val util = AdResultUtil()
        val config = JSONObject(util.cachedConfig).getJSONObject("config")
        assertEquals("pre_vid", util.checkAdType("pre_vid", config, "video")) // the config would ask for it
        assertEquals(emptyList<String>(), util.getPreList("video"))
    }
}
