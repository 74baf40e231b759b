package com.valnevex.guard.wx.ui

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.space.soon.rocket.R
import com.valnevex.guard.result.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WxCleanActivityTest {

    private fun file(path: String, size: Int) = File(Environment.getExternalStorageDirectory(), path).apply {
        parentFile!!.mkdirs(); writeBytes(ByteArray(size))
    }

    @Test
    fun scansWeChatFoldersAndCleansOnlyTickedCategories() {
        val account = "0123456789abcdef0123456789abcdef"
        val junk = file("Tencent/MicroMsg/.tmp/t.dat", 1024)
        val emoji = file("Android/data/com.tencent.mm/MicroMsg/$account/emoji/e.gif", 2048)
        val other = file("Android/data/com.tencent.mm/MicroMsg/$account/image/i.jpg", 512)
        val activity = Robolectric.buildActivity(WxCleanActivity::class.java,
            Intent().putExtra("page_source", "home")).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        val end = System.currentTimeMillis() + 10_000
        while (text(R.id.tv_total_unit) != "KB" && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // size animations end
        assertEquals(View.GONE, activity.findViewById<View>(R.id.lav_scan).visibility)
        assertEquals(listOf("1.0KB", "2.0KB", "512.0B", "0.0B", "3.5", "KB", "一键清理"),
            listOf(R.id.tv_junk_size, R.id.tv_emoji_size, R.id.tv_other_size, R.id.tv_moments_size,
                R.id.tv_total_size, R.id.tv_total_unit, R.id.tv_clean_wx).map { text(it) })
        assertFalse(activity.findViewById<View>(R.id.iv_moments_select).isClickable) // empty: unticked, locked

        listOf(R.id.iv_junk_select, R.id.iv_emoji_select, R.id.iv_other_select).forEach {
            activity.findViewById<View>(it).performClick()
        }
        assertEquals("未选择清理项", text(R.id.tv_clean_wx))
        activity.findViewById<View>(R.id.iv_junk_select).performClick()
        activity.findViewById<View>(R.id.iv_emoji_select).performClick()
        assertEquals("一键清理", text(R.id.tv_clean_wx))

        activity.findViewById<View>(R.id.tv_clean_wx).performClick()
        while ((junk.exists() || emoji.exists()) && System.currentTimeMillis() < end) Thread.sleep(20)
        assertFalse(junk.exists() || emoji.exists())
        assertTrue(other.exists())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // clean, then finish animation
        assertEquals("已清理", text(R.id.tv_result_title))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, next.component?.className)
        assertEquals("wechat", next.getStringExtra("type"))
        assertEquals(3584L, next.getLongExtra("value", 0))
    }
}
