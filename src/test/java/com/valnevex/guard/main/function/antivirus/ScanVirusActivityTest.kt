package com.valnevex.guard.main.function.antivirus

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cloud.base.AppConfig
import com.space.soon.rocket.R
import com.valnevex.guard.main.function.PhoneCovinActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ScanVirusActivityTest {

    private fun app(name: String, flags: Int) = PackageInfo().apply {
        packageName = "com.test.$name"
        applicationInfo = ApplicationInfo().also { it.packageName = packageName; it.nonLocalizedLabel = name; it.flags = flags }
    }

    @Test
    fun updatesLibraryScansAndListsRisks() {
        val context = RuntimeEnvironment.getApplication()
        val clipboard = context.getSystemService(ClipboardManager::class.java)
        clipboard.setPrimaryClip(ClipData.newPlainText("l", "password 123456"))
        shadowOf(context.packageManager).installPackage(app("Notes", 0))
        shadowOf(context.packageManager).installPackage(app("Settings", ApplicationInfo.FLAG_SYSTEM))
        val looper = shadowOf(Looper.getMainLooper())
        ShadowChoreographer.setPaused(true) // animator frames follow the clock instead of running to their end at once

        val activity = Robolectric.buildActivity(ScanVirusActivity::class.java,
            Intent(context, ScanVirusActivity::class.java).putExtra("page_source", "home")).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        fun stepUntil(done: () -> Boolean) { repeat(300) { if (done()) return; looper.idleFor(Duration.ofMillis(50)) }; assertTrue(done()) }
        val version = AppConfig.instance.virusLibVersion
        assertTrue(version.matches(Regex(SimpleDateFormat("yyyyMMdd").format(Date()) + "\\.\\d{4}")))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_virus_lib_update).visibility)
        assertEquals(version, text(R.id.tv_virus_lib_version))
        val apps = ScanVirusActivity::class.java.getDeclaredField("appItems").apply { isAccessible = true }.get(activity) as List<*>
        val deadline = System.currentTimeMillis() + 10_000
        while (apps.isEmpty() && System.currentTimeMillis() < deadline) { Thread.sleep(20); looper.idle() }

        stepUntil { text(R.id.tv_virus_lib_state) == "病毒库更新成功" }
        stepUntil { text(R.id.tv_scan_state) == "正在扫描系统风险…" }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_scan_layout).visibility)
        val icons = listOf(R.id.img_scan_item_state_1, R.id.img_scan_item_state_2, R.id.img_scan_item_state_3, R.id.img_scan_item_state_4)
            .map { activity.findViewById<ImageView>(it) }
        var risky = -1
        stepUntil {
            (text(R.id.tv_scan_state) != "正在扫描系统风险…").also { if (!it) risky = icons.count { v -> v.drawable?.let { shadowOf(it).createdFromResId } == R.mipmap.icon_risk } }
        }
        assertEquals(1, risky) // no screen lock
        assertEquals("正在扫描应用风险…", text(R.id.tv_scan_state))
        looper.idleFor(Duration.ofMillis(300))
        assertEquals(listOf("Notes", "软件安全防护"), listOf(text(R.id.tv_scan_item_name_1), text(R.id.tv_scan_item_name_2)))
        assertTrue(text(R.id.tv_scan_progress).toInt() in 30..60)

        stepUntil { activity.findViewById<View>(R.id.layout_risk_result).visibility == View.VISIBLE }
        assertEquals("正在扫描隐私风险…", text(R.id.tv_scan_state))
        assertEquals("100", text(R.id.tv_scan_progress))
        assertEquals("发现2项风险", text(R.id.tv_risk_title))
        looper.idleFor(Duration.ofMillis(50))
        val list = activity.findViewById<RecyclerView>(R.id.rv_risk_list)
        assertEquals(listOf("未设置锁屏密码", "剪切板存在隐私泄露风险"),
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_risk_title).text.toString() })
        assertTrue(AppConfig.instance.unlockRiskTime > 0)

        activity.findViewById<View>(R.id.btn_deal_risk).performClick()
        assertEquals("", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(PhoneCovinActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
