package app.net.http

import android.view.View
import android.widget.TextView
import app.cloud.base.AppConfig
import app.cloud.base.ResetConfig
import app.device.XorBase64Codec
import com.space.soon.rocket.R
import com.valnevex.guard.setting.LogActivity
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class HttpManagerTest {

    @Test
    fun everyRequestCarriesTheCommonParamsShownInLogActivity() {
        ResetConfig.instance.kv.encode("current_city", "上海")
        AppConfig.instance.setAppLaunchMode(2)
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("{}"))
            server.start(InetAddress.getLoopbackAddress(), 0)
            val client = HttpManager.INSTANCE.createClient()
            client.newCall(Request.Builder().url(server.url("/api/cnf/v1/cloud/list?a=1")).build()).execute()
                .use { assertEquals("{}", it.body!!.string()) }
            val url = server.takeRequest().requestUrl!!
            assertEquals(listOf("a", "channel", "pkg", "app_ver", "l_id", "an_id", "os_ver", "rom", "rom_ver", "brand",
                "model", "e_c", "track_channel", "track_plan", "gdc", "t", "apmd", "cst"), url.queryParameterNames.toList())
            assertEquals("com.space.soon.rocket", url.queryParameter("pkg"))
            assertEquals(XorBase64Codec.INSTANCE.encode("上海"), url.queryParameter("gdc"))
            assertEquals("2", url.queryParameter("apmd"))
            assertEquals("1", url.queryParameter("cst"))
            assertEquals(url.toString(), AppConfig.instance.requestHeader)

            val log = Robolectric.buildActivity(LogActivity::class.java).setup().get()
            log.findViewById<View>(R.id.ll_log_item_first).performClick()
            assertTrue(log.findViewById<TextView>(R.id.tv_log_content).text.startsWith("公共参数：$url\n"))
        }
    }

    @Test
    fun codecXorsWithTheKeyThenBase64WithoutWrapping() {
        val text = "上海 Shanghai ".repeat(6)
        val xored = String(CharArray(text.length) { (text[it].code xor "XOR_KEY"[it % 7].code).toChar() })
        val expected = Base64.getEncoder().encodeToString(xored.toByteArray(Charsets.UTF_8))
        assertTrue(expected.length > 76)
        assertEquals(expected, XorBase64Codec.INSTANCE.encode(text))
        assertEquals("", XorBase64Codec.INSTANCE.encode(""))
        assertEquals("", XorBase64Codec.INSTANCE.encode(null))
    }
}
