package result.guide

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.cloud.base.ResetConfig
import app.feature.FeatureTags
import com.space.soon.rocket.R
import com.valnevex.guard.main.function.PhoneBatteryActivity
import com.valnevex.guard.main.function.PhoneIcerActivity
import com.valnevex.guard.main.function.PhoneSpeedActivity
import com.valnevex.guard.main.function.antivirus.ScanVirusActivity
import com.valnevex.guard.main.function.clean.PhoneJunkActivity
import com.valnevex.guard.result.ResultActivity
import com.valnevex.guard.svideo.ui.VideoCleanActivity
import com.valnevex.guard.wx.ui.WxCleanActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import permission.dialog.AuthPermissionDialog

@RunWith(RobolectricTestRunner::class)
class ResultGuidePresenterTest {

    private fun result(type: String, extras: Intent.() -> Unit = {}) =
        Robolectric.buildActivity(ResultActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ResultActivity::class.java).putExtra("type", type).apply(extras)).setup().get()

    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    private fun ResultActivity.card() = listOf(R.id.tv_result_title, R.id.tv_result_content, R.id.tv_result_desc)
        .map { findViewById<TextView>(it).text.toString() }

    @Test
    fun resultCardForEachTypeAndValue() {
        val cases = listOf(
            result("speed") { putExtra("value", 0L) } to listOf("手机加速", "手机速度已达最优", "快去体验更多功能"),
            result("battery") { putExtra("desc", "已关闭7个后台耗电应用") } to listOf("电池优化", "电池状态已优化", "已关闭7个后台耗电应用"),
            result("battery") { putExtra("value", 0L) } to listOf("电池优化", "省电保护中", "手机已处于最佳状态"),
            result("cool") { putExtra("desc", "已优化9个发热问题") } to listOf("手机降温", "降温已完成", "已优化9个发热问题"),
            result("cool") { putExtra("value", 0L) } to listOf("手机降温", "当前手机状态良好", "请继续保持"),
            result("clean") { putExtra("value", 1536L) } to listOf("垃圾清理", "1.5KB已清理", "每天清理2次，释放手机空间"),
            result("clean") { putExtra("value", 0L) } to listOf("垃圾清理", "手机很干净", "快去体验更多功能"),
            result("wechat") { putExtra("value", 2L * 1024 * 1024 * 1024) } to listOf("微信清理", "2.0GB已清理", "定期清理手机更流畅"),
            result("video") to listOf("短视频清理", "视频垃圾已清理", "视频垃圾也会占用手机内存"),
            result("virus") to listOf("病毒查杀", "手机保护中", "手机已处于安全状态"))
        for ((activity, card) in cases) assertEquals(card, activity.card())
    }

    @Test
    fun guideOffersUnusedFeaturesInOrderThenHides() {
        val expected = listOf(
            "clean" to Triple("垃圾清理", PhoneJunkActivity::class.java, true),
            "speed" to Triple("手机加速", PhoneSpeedActivity::class.java, false),
            "video" to Triple("视频专清", VideoCleanActivity::class.java, true),
            "wechat" to Triple("微信专清", WxCleanActivity::class.java, true),
            "cool" to Triple("手机降温", PhoneIcerActivity::class.java, false),
            "battery" to Triple("电池优化", PhoneBatteryActivity::class.java, false),
            "virus" to Triple("手机杀毒", ScanVirusActivity::class.java, false))
        assertEquals(FeatureTags.INSTANCE.tags, expected.map { it.first })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // each result page marks its own type used, so the next page offers the following feature
        for ((i, tag) in expected.withIndex()) {
            val (title, target, needsStorage) = tag.second
            val activity = result(if (i == 0) "none" else expected[i - 1].first)
            assertEquals(title, activity.findViewById<TextView>(R.id.tv_guide_title).text.toString())
            app.denyPermissions(*storage)
            activity.findViewById<View>(R.id.cl_guide).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(needsStorage, activity.supportFragmentManager.fragments.any { it is AuthPermissionDialog })
            if (needsStorage) {
                app.grantPermissions(*storage)
                activity.findViewById<View>(R.id.cl_guide).performClick()
            }
            assertEquals(target.name, shadowOf(activity).nextStartedActivity.component?.className)
        }
        FeatureTags.INSTANCE.tags.forEach { ResetConfig.instance.setUsed(it, true) }
        assertEquals(View.GONE, result("virus").findViewById<View>(R.id.cl_guide).visibility)
    }
}
