package app.security.risk

import android.app.KeyguardManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import org.robolectric.RuntimeEnvironment
import app.cloud.base.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class RiskCheckerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val found = arrayListOf<RiskItem>()
    private val checker = RiskChecker(object : RiskListView {
        override fun refreshRisks(riskList: ArrayList<RiskItem>) { found.addAll(riskList) }
        override fun showRisks(riskList: ArrayList<RiskItem>) { found.addAll(riskList) }
        override fun showTitles(list: List<String>) {}
    })

    private fun collect(): List<Int> { found.clear(); checker.collectRiskItems(); return found.map { it.level } }

    @Test
    fun clipboardRisk() {
        val clipboard = context.getSystemService(ClipboardManager::class.java)
        assertFalse(checker.hasClipboardData())
        clipboard.setPrimaryClip(ClipData.newPlainText("l", ""))
        assertFalse(checker.hasClipboardData())
        clipboard.setPrimaryClip(ClipData.newPlainText("l", "bank card 6222"))
        assertTrue(checker.hasClipboardData())
        assertEquals(listOf(RiskChecker.RISK_TYPE_EXIST_CLIPBOARD), collect())
        assertEquals("剪切板存在隐私泄露风险", found[0].title)
        checker.clearClipboard()
        assertEquals(emptyList<Int>(), collect())
    }

    @Test
    fun unsafeWifiAtMostOnceADay() {
        val wifi = context.getSystemService(WifiManager::class.java)
        val info = ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Cafe") }
        shadowOf(wifi).setConnectionInfo(info)
        assertEquals("\u300cCafe\u300d", checker.getConnectedWifiSsid())
        shadowOf(wifi).setScanResults(listOf(ShadowScanResult.newInstance("Cafe", "00:11", "[ESS]", -50, 2412)))
        assertFalse(checker.isWifiRisky()) // not on Wi-Fi
        val cm = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        assertTrue(checker.isWifiRisky())
        assertEquals(listOf(RiskChecker.RISK_TYPE_UNSAFE_WIFI), collect())
        AppConfig.instance.setShowWifiRiskTime(System.currentTimeMillis())
        assertFalse(checker.isWifiRisky())
        AppConfig.instance.setShowWifiRiskTime(0)
        shadowOf(wifi).setScanResults(listOf(ShadowScanResult.newInstance("Cafe", "00:11", "[WPA2-PSK-CCMP][ESS]", -50, 2412)))
        assertFalse(checker.isWifiRisky())
    }

    @Test
    fun noScreenLockAtMostOnceADay() {
        checker.checkUnlockedRisk()
        assertEquals(listOf(RiskChecker.RISK_TYPE_UNLOCKED), found.map { it.level })
        found.clear()
        AppConfig.instance.setUnlockRiskTime(System.currentTimeMillis())
        checker.checkUnlockedRisk()
        AppConfig.instance.setUnlockRiskTime(0)
        shadowOf(context.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        checker.checkUnlockedRisk()
        assertEquals(0, found.size)
    }

    @Test
    fun virusLibVersionAndRiskFlags() {
        val today = SimpleDateFormat("yyyyMMdd").format(Date())
        assertFalse(checker.isTodayChecked())
        assertTrue(AppConfig.instance.virusLibVersion.matches(Regex("$today\\.\\d{4}")))
        assertTrue(checker.isTodayChecked())

        assertEquals(listOf(false, false, false), checker.randomRiskFlags(3, 0))
        repeat(20) {
            val flags = checker.randomRiskFlags(4, 2)
            assertEquals(4, flags.size)
            assertEquals(2, flags.count { it })
        }
    }
}
