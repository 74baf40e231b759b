package app.function.loading

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.cloud.base.AppConfig
import app.cloud.base.ResetConfig
import app.log.TaggedMessage
import com.airbnb.lottie.LottieAnimationView
import com.space.soon.rocket.R
import com.valnevex.guard.main.function.PhoneBatteryActivity
import com.valnevex.guard.main.function.PhoneCleanActivity
import com.valnevex.guard.main.function.PhoneCovinActivity
import com.valnevex.guard.main.function.PhoneIcerActivity
import com.valnevex.guard.main.function.PhoneSpeedActivity
import com.valnevex.guard.result.ResultActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FunctionActivityTest {

    // frame by frame, so that animators and Lottie advance as on a device
    private fun idle(ms: Long) = repeat((ms / 16).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    // frames advance only with idle(), not on their own when posted
    @Before fun pauseFrames() = ShadowChoreographer.setPaused(true)

    private fun <T : FunctionActivity> start(cls: Class<T>, extras: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).apply {
            putExtra("page_source", "home"); extras()
        }).setup().get().also { a ->
            // Lottie loads the animations on a background thread: wait (in real time) until both are in
            val views = listOf(R.id.lav_function, R.id.lav_function_intro).map { a.findViewById<LottieAnimationView>(it) }
            repeat(1000) { if (views.all { it.composition != null }) return@also; Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        }

    // runs the progress and the intro animation to their end and returns the page it opened
    private fun runToResult(activity: FunctionActivity): Intent {
        repeat(800) { shadowOf(activity).nextStartedActivity?.let { return it }; idle(16) }
        throw AssertionError("no page opened")
    }

    private fun Intent.page() = component?.className

    @Test
    fun flowShowsProgressThenFinishStateAndGoesOn() {
        val activity = start(PhoneSpeedActivity::class.java)
        assertEquals("手机加速", activity.findViewById<TextView>(R.id.tv_function).text.toString())
        assertEquals(activity.getString(R.string.function_phone_speed_describe),
            activity.findViewById<TextView>(R.id.tv_function_describe).text.toString())
        idle(2500)
        val bar = activity.findViewById<ProgressBar>(R.id.pb_function_progress)
        assertTrue(bar.progress in 1..999)
        assertEquals((bar.progress / 10).toString(), activity.findViewById<TextView>(R.id.tv_function_value).text.toString())
        activity.onBackPressed()
        assertFalse(activity.isFinishing)

        idle(3000)
        assertEquals("100", activity.findViewById<TextView>(R.id.tv_function_value).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_func_loading_cpu).visibility)
        assertEquals("内存已优化", activity.findViewById<TextView>(R.id.tv_func_loading_1).text.toString())
        assertEquals("手机快如飞", activity.findViewById<TextView>(R.id.tv_func_loading_2).text.toString())
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        idle(1100) // the intro animation lasts 1 s
        assertEquals(ResultActivity::class.java.name, shadowOf(activity).nextStartedActivity.page())
        assertTrue(activity.isFinishing)
        val close = activity.findViewById<View>(R.id.iv_ad_close)
        assertEquals(View.GONE, close.visibility)
        idle(5100)
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        assertEquals(ResultActivity::class.java.name, shadowOf(activity).nextStartedActivity.page())
    }

    class Tags { val seen = ArrayList<String>(); @Subscribe fun on(m: TaggedMessage) { seen.add(m.tag) } }

    @Test
    fun speedRecordsUseAndOpensItsResult() {
        val tags = Tags().also { EventBus.getDefault().register(it) }
        val first = start(PhoneSpeedActivity::class.java)
        assertTrue(ResetConfig.instance.isUsed("speed"))
        val result = runToResult(first)
        assertTrue(System.currentTimeMillis() - AppConfig.instance.boostUsedTime in 0..60_000)
        assertEquals(listOf("boost_nomal"), tags.seen)
        assertEquals(ResultActivity::class.java.name, result.page())
        assertEquals("speed", result.getStringExtra("type"))
        assertFalse(result.hasExtra("value"))
        EventBus.getDefault().unregister(tags)

        // the result page records the time: a speed-up within 15 minutes has nothing left to do
        Robolectric.buildActivity(ResultActivity::class.java, result).setup()
        val again = runToResult(start(PhoneSpeedActivity::class.java))
        assertEquals(0L, again.getLongExtra("value", -1))
    }

    @Test
    fun otherFunctionsOpenTheirResults() {
        val battery = start(PhoneBatteryActivity::class.java)
        var result = runToResult(battery)
        assertEquals("battery", result.getStringExtra("type"))
        assertTrue(result.getStringExtra("desc")!!.matches(Regex("已关闭\\d+个后台耗电应用")))
        assertEquals(result.getStringExtra("desc"), battery.findViewById<TextView>(R.id.tv_func_loading_2).text.toString())

        val icer = start(PhoneIcerActivity::class.java)
        result = runToResult(icer)
        assertEquals("cool", result.getStringExtra("type"))
        assertTrue(result.getStringExtra("desc")!!.matches(Regex("已优化\\d+个发热问题")))
        assertEquals(result.getStringExtra("desc"), icer.findViewById<TextView>(R.id.tv_func_loading_2).text.toString())

        val clean = start(PhoneCleanActivity::class.java) { putExtra("junk_size", 3L * 1024 * 1024) }
        clean.onBackPressed()
        assertFalse(clean.isFinishing)
        result = runToResult(clean)
        assertEquals("3.0MB已清理", clean.findViewById<TextView>(R.id.tv_func_loading_1).text.toString())
        assertEquals("clean", result.getStringExtra("type"))
        assertEquals(3L * 1024 * 1024, result.getLongExtra("value", -1))

        result = runToResult(start(PhoneCovinActivity::class.java))
        assertEquals("virus", result.getStringExtra("type"))
        assertEquals(0L, result.getLongExtra("value", -1))
    }

    @Test
    fun recentUseGivesValueZeroAndCleanLeavesWhenAllowed() {
        val now = System.currentTimeMillis()
        listOf("battery", "cool", "clean").forEach { ResetConfig.instance.setResetTime(it, now) }
        for (cls in listOf(PhoneBatteryActivity::class.java, PhoneIcerActivity::class.java, PhoneCleanActivity::class.java)) {
            val result = runToResult(start(cls) { putExtra("junk_size", 5000L) })
            assertEquals(0L, result.getLongExtra("value", -1))
            assertFalse(result.hasExtra("desc"))
        }
        val clean = start(PhoneCleanActivity::class.java) { putExtra("can_exit", true) }
        clean.onBackPressed()
        assertTrue(clean.isFinishing)
    }
}
