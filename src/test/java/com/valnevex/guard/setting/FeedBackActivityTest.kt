package com.valnevex.guard.setting

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.space.soon.rocket.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FeedBackActivityTest {

    private val activity = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
    private fun click(id: Int) = activity.findViewById<View>(id).performClick()
    private fun shown(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun color(id: Int) = ContextCompat.getColor(activity, id)

    @Test
    fun typeListOpensTheFormAndBackReturns() {
        for ((item, title) in listOf(R.id.item_function to "功能问题", R.id.item_advice to "产品建议", R.id.item_other to "其他")) {
            click(item)
            assertEquals(title, text(R.id.tv_head_title))
            assertFalse(shown(R.id.view_choose_type))
            assertTrue(shown(R.id.view_feedback))
            activity.onBackPressed()
            assertEquals("意见反馈", text(R.id.tv_head_title))
            assertTrue(shown(R.id.view_choose_type))
            assertFalse(shown(R.id.view_feedback))
        }
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun inputIsCountedAndCheckedOnSubmit() {
        click(R.id.item_function)
        val input = activity.findViewById<EditText>(R.id.edt_feedback_content)
        val len = activity.findViewById<TextView>(R.id.tv_input_len)
        val submit = activity.findViewById<TextView>(R.id.btn_submit)
        val cases = listOf(
            "" to Triple("0/200", R.color.color_999999, "请输入反馈内容"),
            "  太卡了  " to Triple("3/200", R.color.color_999999, "输入内容过短"),
            "x".repeat(201) to Triple("201/200", R.color.color_cf4a2f, "输入内容过长"),
            "清理之后手机还是很卡，希望改进" to Triple("15/200", R.color.color_999999, "反馈成功"))
        for ((typed, expected) in cases) {
            input.setText("a")
            input.setText(typed)
            assertEquals(expected.first, len.text.toString())
            assertEquals(color(expected.second), len.currentTextColor)
            val ready = expected.third == "反馈成功"
            assertEquals(color(if (ready) R.color.white else R.color.color_999999), submit.currentTextColor)
            click(R.id.btn_submit)
            assertEquals(expected.third, ShadowToast.getTextOfLatestToast())
        }
        input.setText(" tiantian ")
        click(R.id.btn_submit)
        assertEquals(LogActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    private fun picture(name: String, size: Int): Uri {
        val file = File(Environment.getExternalStorageDirectory(), name)
        file.parentFile!!.mkdirs()
        file.outputStream().use { Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // a path Uri: ImageView decodes it from the file (file:// goes through ImageDecoder, which JDK 17 blocks here)
        return Uri.parse(file.absolutePath)
    }

    private fun width(id: Int) = activity.findViewById<ImageView>(id).drawable.intrinsicWidth

    @Test
    fun picturesArePickedPreviewedViewedAndDeleted() {
        click(R.id.item_other)
        for ((i, size) in listOf(10, 20, 30).withIndex()) {
            assertTrue(shown(R.id.btn_select_pic))
            click(R.id.btn_select_pic)
            val pick = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
            assertEquals("image/*", pick.intent.type)
            click(R.id.btn_select_pic) // a second tap within a second opens nothing
            assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture("p$i.png", size)))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        }
        assertEquals(listOf(true, true, true, false),
            listOf(R.id.img_content_1_layout, R.id.img_content_2_layout, R.id.img_content_3_layout, R.id.btn_select_pic).map { shown(it) })
        assertEquals(listOf(10, 20, 30), listOf(R.id.img_content_1, R.id.img_content_2, R.id.img_content_3).map { width(it) })

        click(R.id.img_content_2)
        assertTrue(shown(R.id.view_big_img))
        assertEquals(width(R.id.img_content_2), activity.findViewById<ImageView>(R.id.img_big).drawable.intrinsicWidth)
        click(R.id.view_big_img)
        assertFalse(shown(R.id.view_big_img))

        click(R.id.btn_delete_pic_1)
        assertEquals(listOf(true, true, false, true),
            listOf(R.id.img_content_1_layout, R.id.img_content_2_layout, R.id.img_content_3_layout, R.id.btn_select_pic).map { shown(it) })
        assertEquals(listOf(20, 30), listOf(R.id.img_content_1, R.id.img_content_2).map { width(it) })
    }
}
