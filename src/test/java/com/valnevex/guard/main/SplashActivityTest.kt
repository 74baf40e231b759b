package com.valnevex.guard.main

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.cloud.base.AppConfig
import com.space.soon.rocket.R
import com.valnevex.guard.setting.SimpleWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.text.style.ClickableSpan
import android.text.Spanned

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun firstRunAsksForConsentBeforeOpeningMain() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_privacy).visibility)
        assertTrue(activity.findViewById<TextView>(R.id.tv_welcome_title).text.contains(activity.getString(R.string.app_name)))

        val links = (activity.findViewById<TextView>(R.id.tv_privacy_hint).text as Spanned)
            .let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        assertEquals(2, links.size)
        links[0].onClick(activity.findViewById(R.id.tv_privacy_hint))
        assertEquals(SimpleWebActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        activity.findViewById<View>(R.id.btn_agree).performClick()
        assertEquals("请阅读并勾选同意后继续使用", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertFalse(AppConfig.instance.isAcceptPrivacyProtocolAndTerms())

        activity.findViewById<CheckBox>(R.id.btn_is_check).isChecked = true
        activity.findViewById<View>(R.id.btn_agree).performClick()
        assertTrue(AppConfig.instance.isAcceptPrivacyProtocolAndTerms())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun disagreeOffersStayOrQuit() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btn_disagree).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.spalsh_private).visibility)
        activity.findViewById<View>(R.id.btn_stay).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.spalsh_private).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_disagree).visibility)
        activity.findViewById<View>(R.id.btn_disagree).performClick()
        activity.findViewById<View>(R.id.btn_quit).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun laterRunsGoStraightToMain() {
        AppConfig.instance.setAppFirstStart(false)
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
