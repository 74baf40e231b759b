package com.valnevex.guard.result

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.cloud.base.ResetConfig
import com.space.soon.rocket.R
import com.valnevex.guard.main.function.clean.PhoneJunkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResultActivityTest {

    private fun open(type: String) = Robolectric.buildActivity(ResultActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ResultActivity::class.java).putExtra("type", type)).setup().get()

    private fun ResultActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsResultRecordsUseAndGuidesToTheFirstUnusedFeature() {
        val activity = open("speed")
        assertEquals(listOf("手机加速", "内存已优化", "手机快如飞"),
            listOf(activity.text(R.id.tv_result_title), activity.text(R.id.tv_result_content), activity.text(R.id.tv_result_desc)))
        assertTrue(ResetConfig.instance.isUsed("speed"))
        assertTrue(System.currentTimeMillis() - ResetConfig.instance.getResetTime("speed") in 0..60_000)

        // clean is the first unused feature; it needs storage, which is granted here
        val guide = activity.findViewById<View>(R.id.cl_guide)
        assertEquals(View.VISIBLE, guide.visibility)
        assertEquals(listOf("垃圾清理", "查看手机可清理垃圾", "立即清理"),
            listOf(activity.text(R.id.tv_guide_title), activity.text(R.id.tv_guide_desc), activity.text(R.id.tv_guide_action)))
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        guide.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PhoneJunkActivity::class.java.name, next.component?.className)
        assertEquals("result", next.getStringExtra("page_source"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backAndTitleBarClose() {
        for (close in listOf<(ResultActivity) -> Unit>(
            { it.onBackPressed() },
            { it.findViewById<View>(R.id.iv_result_back).performClick() },
            { it.findViewById<View>(R.id.tv_result_title).performClick() })) {
            val activity = open("virus")
            assertFalse(activity.isFinishing)
            close(activity)
            assertTrue(activity.isFinishing)
        }
    }
}
