package com.valnevex.guard.main.service

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.log.TaggedMessage
import com.space.soon.rocket.R
import com.valnevex.guard.main.MainActivity
import com.valnevex.guard.main.function.PhoneIcerActivity
import com.valnevex.guard.main.function.PhoneSpeedActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationForegroundServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun appStartsTheServiceWhoseNotificationOpensSpeedAndCool() {
        // the first MainActivity after the privacy consent runs the deferred start-up
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val started = shadowOf(app).nextStartedService
        assertEquals(NotificationForegroundService::class.java.name, started.component?.className)
        val controller = Robolectric.buildService(NotificationForegroundService::class.java, started).create().startCommand(0, 1)
        val service = controller.get()

        fun shown(): View = shadowOf(service).lastForegroundNotification.contentView.apply(app, null as ViewGroup?)
        var view = shown()
        assertEquals("内存占用正常", view.findViewById<TextView>(R.id.tv_notification_title).text.toString())
        mapOf(R.id.ll_notify_boost to PhoneSpeedActivity::class.java, R.id.ll_notify_cool to PhoneIcerActivity::class.java).forEach { (id, target) ->
            view.findViewById<View>(id).performClick()
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(MainActivity::class.java.name, intent.component?.className)
            val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            assertEquals(target.name, shadowOf(main).nextStartedActivity.component?.className)
        }

        EventBus.getDefault().post(TaggedMessage("boost_full", "boost_full"))
        shadowOf(Looper.getMainLooper()).idle()
        view = shown()
        assertEquals("内存已占用过多", view.findViewById<TextView>(R.id.tv_notification_title).text.toString())
        assertEquals("手机状态不佳，请优化", view.findViewById<TextView>(R.id.tv_notification_desc).text.toString())
        assertEquals(R.mipmap.ic_boost_full, shadowOf(view.findViewById<ImageView>(R.id.iv_notification).drawable).createdFromResId)
        EventBus.getDefault().post(TaggedMessage("boost_nomal", "boost_nomal"))
        shadowOf(Looper.getMainLooper()).idle()
        view = shown()
        assertEquals("手机状态良好", view.findViewById<TextView>(R.id.tv_notification_desc).text.toString())
        assertEquals(R.mipmap.ic_boost_nomal, shadowOf(view.findViewById<ImageView>(R.id.iv_notification).drawable).createdFromResId)
        controller.destroy()
    }
}
