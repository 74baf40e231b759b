package com.valnevex.guard.svideo.ui

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.space.soon.rocket.R
import com.valnevex.guard.result.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoCleanActivityTest {

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(what())
    }

    private fun cacheFile(pkg: String, size: Int) =
        File(Environment.getExternalStorageDirectory(), "Android/data/$pkg/cache/v/a.mp4").apply {
            parentFile!!.mkdirs(); writeBytes(ByteArray(size))
        }

    @Test
    fun scansShortVideoCachesAndCleansOnlyCheckedOnes() {
        val douyin = cacheFile("com.ss.android.ugc.aweme", 2048)
        val kuaishou = cacheFile("com.smile.gifmaker", 1024)
        val intent = Intent(Intent.ACTION_MAIN).putExtra("page_source", "home")
        val activity = Robolectric.buildActivity(VideoCleanActivity::class.java, intent).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_videos)
        waitFor { rv.adapter!!.itemCount == 2 }
        assertEquals("3.0", activity.findViewById<TextView>(R.id.tv_total_size).text.toString())
        assertEquals("KB", activity.findViewById<TextView>(R.id.tv_size_unit).text.toString())
        shadowOf(Looper.getMainLooper()).idle()
        val rows = (0 until 2).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals("抖音", rows[0].findViewById<TextView>(R.id.tv_app_name).text.toString())
        assertEquals("2.0KB", rows[0].findViewById<TextView>(R.id.tv_app_size).text.toString())
        assertEquals("快手", rows[1].findViewById<TextView>(R.id.tv_app_name).text.toString())

        rows[1].performClick() // untick 快手
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // scan animation ends
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cl_scan).visibility)

        activity.findViewById<View>(R.id.tv_clean_video).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cl_clean).visibility)
        waitFor { !douyin.exists() }
        assertTrue(kuaishou.exists())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // clean, then finish animation
        assertTrue(activity.findViewById<TextView>(R.id.tv_progress).text.matches(Regex("[1-9]\\d*%")))
        assertEquals("视频垃圾已清理", activity.findViewById<TextView>(R.id.tv_clean_title).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_finish).visibility)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, next.component?.className)
        assertEquals("video", next.getStringExtra("type"))
        assertTrue(activity.isFinishing)
    }
}
