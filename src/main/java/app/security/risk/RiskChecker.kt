/*
 * Builds lists of device risk items for a RiskListView and supplies helper values for the screens
 * that show them. collectRiskItems merges the clipboard check and the Wi-Fi check into one list
 * for refreshRisks, while checkUnlockedRisk reports a missing screen lock on its own through
 * showRisks. The Wi-Fi and lock checks are gated by timestamps that they read from AppConfig but
 * do not write here; isTodayChecked is the only method that writes AppConfig. scanInstalledApps
 * works on an IO coroutine and switches back to the main thread before handing labels to the view.
 */
package app.security.risk

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.app.KeyguardManager
import android.net.wifi.WifiManager
import android.text.TextUtils
import app.base.mvp.BasePresenter
import app.cloud.base.AppConfig
import app.service.NetworkUtils
import app.service.PackageHelper
import app.util.RandomUtils
import com.space.soon.rocket.R
import com.valnevex.guard.app.HighApp
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 与风险检测相关的逻辑
 */
class RiskChecker(mView: RiskListView) : BasePresenter<RiskListView>(mView) {

    private val view = mView
    private val appContext = HighApp.context

    /**
     * 检查剪切板是否有数据
     */
    fun hasClipboardData(): Boolean {
        val clipboard = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip
        // Only the first clip item is inspected, and its text is null for non-text clips, so those
        // count as no data.
        val content = clip?.getItemAt(0)?.text

        var contentEmpty = true
        if (content != null && content.isNotEmpty()) contentEmpty = false
        return clipboard.hasPrimaryClip() && !contentEmpty
    }

    /**
     * 获取所有风险项目
     */
    fun collectRiskItems() {
        val riskList = ArrayList<RiskItem>()

        // Items are added in a fixed order, clipboard first and then Wi-Fi, so the view receives
        // at most two entries.
        if (hasClipboardData()) {
            val title = appContext.getString(R.string.clipboard_risk_title)
            val content = appContext.getString(R.string.clipboard_risk_content)
            val fixText = appContext.getString(R.string.to_be_fix)
            riskList.add(RiskItem(title, content, fixText, RISK_TYPE_EXIST_CLIPBOARD))
        }

        if (isWifiRisky()) {
            // The SSID arrives already wrapped in corner brackets, or as an empty string when it
            // is unknown.
            val title =
                appContext.getString(R.string.wifi_risk_title, getConnectedWifiSsid())
            val content = appContext.getString(R.string.wifi_risk_content)
            val fixText = appContext.getString(R.string.to_be_fix)
            riskList.add(RiskItem(title, content, fixText, RISK_TYPE_UNSAFE_WIFI))
        }

        // The list is sent even when empty, so the view can clear items it showed before.
        view.refreshRisks(riskList)
    }

    /**
     * 未设置屏幕锁定密码风险
     */
    fun checkUnlockedRisk() {
        val riskList = ArrayList<RiskItem>()
        val lastShowTime = AppConfig.instance.unlockRiskTime

        val manager = appContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // 1000 * 3600 * 24 = 86,400,000 ms, which fits in an Int. The strict > means the item
        // appears only after more than a full day has passed since the stored time.
        val isShowRisk =
            System.currentTimeMillis() - lastShowTime > (1000 * 3600 * 24)  // 大于24小时
        val isUnlockedRisk = isShowRisk && !manager.isKeyguardSecure     // 屏幕无密码锁定
        if (isUnlockedRisk) {
            val title = appContext.getString(R.string.unlocked_risk_title)
            val content = appContext.getString(R.string.unlocked_risk_content)
            val fixText = appContext.getString(R.string.to_be_fix)
            riskList.add(RiskItem(title, content, fixText, RISK_TYPE_UNLOCKED))
        }

        view.showRisks(riskList)
    }

    /**
     * 清除剪切板
     */
    fun clearClipboard() {
        val clipboard = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // An empty plain-text clip replaces the current one, so hasClipboardData then returns
        // false.
        val clip = ClipData.newPlainText("Lable", "")
        clipboard.setPrimaryClip(clip)
    }

    /**
     * 当前连接的 wifi 名称
     */
    fun getConnectedWifiSsid(): String {
        val manager = HighApp.context.applicationContext.getSystemService(
            Context.WIFI_SERVICE
        ) as WifiManager
        val wifiInfo = manager.connectionInfo
        val result = wifiInfo.ssid
        // The raw SSID loses its first and last characters, the quotes Android puts around it, and
        // is wrapped in corner brackets; for example, "Home" with quotes becomes 「Home」.
        return if (result == "<unknown ssid>") "" else "\u300c" +
            result.substring(
                1,
                result.length - 1
            ) + "\u300d"
    }

    /**
     * 扫描用户安装的第三方应用
     */
    fun scanInstalledApps() {
        GlobalScope.launch(Dispatchers.IO) {
            val pkgManager = PackageHelper.instance.packageManager
            val list = pkgManager.getInstalledPackages(0)
            val titles = ArrayList<String>()
            for (i in list.indices) {
                val info = list[i]
                val titleSeq = info.applicationInfo.loadLabel(pkgManager)
                // System apps, apps with empty labels and this app's own package are left out of
                // the titles.
                val isSysApp = (info.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
                val emptyTitle = TextUtils.isEmpty(titleSeq)
                if (!isSysApp && !emptyTitle) {
                    val pkg = info.packageName
                    val packageName = HighApp.instance.getPackageName()
                    if (pkg != packageName) titles.add(titleSeq.toString())
                }
            }

            withContext(Dispatchers.Main) {
                view.showTitles(titles)
            }
        }
    }

    /**
     * 随机设置那一项为风险项
     *
     * @param size     需要设置的个数
     * @param riskSize 其中存在几项风险项
     */
    fun randomRiskFlags(size: Int, riskSize: Int): ArrayList<Boolean> {
        val result = ArrayList<Boolean>()
        // The list starts with size false flags; riskSize of zero or less returns it unchanged.
        if (size > 0) for (i in 0 until size) result.add(false)

        if (riskSize <= 0) return result

        if (riskSize > 0) {
            for (i in 0 until riskSize) {
                // Rejection sampling: a slot is drawn again while it is already true, so riskSize
                // distinct slots get set. The loop only ends while a false slot remains, so
                // riskSize must not exceed size. Example: size 5 and riskSize 2 give two true
                // flags at different random indexes.
                var target = randomInRange(0, result.size - 1)
                while (result[target]) {
                    target = randomInRange(0, result.size - 1)
                }
                result[target] = true
            }
        }

        return result
    }

    /**
     * 今天是否更新过病毒库版本，未更新则生成当天的新版本号
     */
    fun isTodayChecked(): Boolean {
        val config = AppConfig.instance
        val oldVersion = config.virusLibVersion
        // The stored version has the form yyyyMMdd.NNNN, so its first eight characters hold the
        // date it was made.
        val datePrefix = oldVersion.subSequence(0, 8)
        val dateFormat = SimpleDateFormat("yyyyMMdd")
        val checkTime = dateFormat.format(System.currentTimeMillis())
        var result = false
        if (checkTime == datePrefix) {
            result = true
        } else {
            // On a new day a four-digit suffix replaces the stored version, so a second call on
            // the same day returns true.
            val random = RandomUtils.randomInt(1111, 9999)
            val newVersion = "$checkTime.$random"
            config.virusLibVersion = newVersion
        }
        return result
    }

    /**
     * Wifi 存在不安全风险
     */
    fun isWifiRisky(): Boolean {
        val config = AppConfig.instance
        val lastShowTime = config.showWifiRiskTime
        val currentTime = System.currentTimeMillis()
        val periodTime = 1000 * 3600 * 24  // 间隔24小时
        var result = false

        // Unlike checkUnlockedRisk, this check uses >=, so exactly 24 hours already counts as due.
        if (currentTime - lastShowTime >= periodTime && NetworkUtils.isWifiConnected(appContext)) {
            val manager =
                HighApp.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val resultList = manager.scanResults

            val connectedWifiSsid = getConnectedWifiSsid()
            var isSecurity = true
            // An empty SSID (unknown network) matches nothing, so the result stays false.
            if (connectedWifiSsid.isNotEmpty()) {
                for (scanResult in resultList) {
                    // Scan SSIDs have no quotes, so they are bracketed the same way to compare
                    // with getConnectedWifiSsid. Any matching entry without PSK, EAP or SAE, such
                    // as "[ESS]", marks the network unprotected.
                    if ("\u300c" + scanResult.SSID + "\u300d" == connectedWifiSsid) {
                        val capabilities = scanResult.capabilities
                        // WPA/WPA2 personal (PSK), enterprise (EAP) and WPA3 (SAE) are protected
                        if (!capabilities.contains("PSK") && !capabilities.contains("EAP") && !capabilities.contains("SAE")) isSecurity = false
                    }
                }
            }

            result = !isSecurity
        }

        return result
    }

    companion object {
        /**
         * These codes go into RiskItem so the view can tell the three risk kinds apart.
         */
        const val RISK_TYPE_EXIST_CLIPBOARD = 1
        const val RISK_TYPE_UNSAFE_WIFI = 2
        const val RISK_TYPE_UNLOCKED = 3

        private fun randomInRange(min: Int, max: Int): Int {
            val random = Random()
            // Both ends are inclusive: randomInRange(0, 4) calls nextInt(5) and returns a value
            // from 0 to 4.
            return random.nextInt(max - min + 1) + min
        }
    }
}
