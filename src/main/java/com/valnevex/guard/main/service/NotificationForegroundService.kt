/*
 * Keeps the app in the foreground with an ongoing, silent notification whose custom layout shows a
 * memory state and two shortcut buttons. onCreate registers with EventBus, creates the channel on
 * API 26 and later, and starts the foreground state with a minimal placeholder notification. Each
 * start command then swaps in the normal-state custom view under the same id. Tagged messages on
 * the main thread switch between the normal and full states. Every state change calls
 * startForeground with the same id, so the posted notification is replaced rather than duplicated.
 * Custom notifications are built through createRemoteViews and bindRemoteViews, which fill the
 * layout and attach click intents to MainActivity.
 */
package com.valnevex.guard.main.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.booster.main.analytics.UmengEventTracker
import app.log.TaggedMessage
import com.space.soon.rocket.R
import com.valnevex.guard.app.HighApp
import com.valnevex.guard.main.MainActivity
import java.util.Random
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotificationForegroundService : Service() {

    val channelId = "wifiChannel"
    val channelName = "常驻通知栏"
    /**
     * The id is drawn once per service instance: nextInt(Int.MAX_VALUE) gives 0..MAX_VALUE-1, and
     * the +1 shifts it to 1..MAX_VALUE, because startForeground does not accept id 0.
     */
    val notificationId = Random().nextInt(Int.MAX_VALUE) + 1
    /**
     * Assigned in onCreate and read only through safe calls.
     */
    var notificationManager: NotificationManager? = null

    override fun onBind(intent: Intent?): IBinder? {
        return Binder()
    }

    override fun onCreate() {
        super.onCreate()
        // This registration is paired with unregister in onDestroy; without it onMessage would
        // never receive any messages.
        EventBus.getDefault().register(this)
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26. On older versions NotificationCompat
        // ignores the channel id passed to its builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            mChannel.setShowBadge(true)
            // A null sound keeps the channel silent even though the notification is re-posted on
            // every state change.
            mChannel.setSound(null, null)
            notificationManager?.createNotificationChannel(mChannel)
        }
        UmengEventTracker.trackEventWithKey("notification", "show")
        // Entering the foreground here makes the service foreground before any start command
        // arrives. The next onStartCommand replaces this placeholder.
        startForeground(notificationId, buildWifiNotification())
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on every start request and resets the view to the normal state, even if a full-state
     * message was shown before. Exceptions from building or posting are caught, so the default
     * start result is still returned.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            startForeground(
                notificationId,
                buildCustomNotification(
                    "内存占用正常",
                    "手机状态良好",
                    R.drawable.bg_notify_nomal,
                    R.mipmap.ic_boost_nomal
                )
            )
        } catch (ignored: Exception) {
        }

        return super.onStartCommand(intent, flags, startId)
    }

    // Refreshes the foreground notification to reflect the current memory state
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(message: TaggedMessage) {
        // The two tags are checked independently. A message matching both would post the normal
        // state and then the full one, leaving the full state shown.
        try {
            if (message.matchesTag("boost_nomal")) {
                startForeground(
                    notificationId,
                    buildCustomNotification(
                        "内存占用正常",
                        "手机状态良好",
                        R.drawable.bg_notify_nomal,
                        R.mipmap.ic_boost_nomal
                    )
                )
            }
            if (message.matchesTag("boost_full")) {
                startForeground(
                    notificationId,
                    buildCustomNotification(
                        "内存已占用过多",
                        "手机状态不佳，请优化",
                        R.drawable.bg_notify_full,
                        R.mipmap.ic_boost_full
                    )
                )
            }
        } catch (ignored: Exception) {
        }

    }

    /**
     * Used only for the first startForeground call in onCreate. It has no custom view, just the
     * small icon and plain content text.
     */
    fun buildWifiNotification(): Notification {
        val mBuilder = NotificationCompat.Builder(this, channelId)
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_SECRET)
        mBuilder.setShowWhen(false)
        mBuilder.setOngoing(true)
        mBuilder.setAutoCancel(false)
        mBuilder.setSound(null)
        mBuilder.setSmallIcon(R.drawable.notification_default_small_icon)
        mBuilder.setContentText("wifi")
        return mBuilder.build()
    }

    fun buildCustomNotification(
        tvTitle: String,
        tvDesc: String,
        bgId: Int,
        iconId: Int
    ): Notification {
        // Logs a view event on every build, which means once per start command and once per
        // matching message.
        UmengEventTracker.trackEvent("notification", Pair("view", "0"))
        val builder = NotificationCompat.Builder(this, channelId)
        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET)
        builder.setShowWhen(false)
        builder.setOngoing(true)
        builder.setAutoCancel(false)
        builder.setSound(null)
        builder.setSmallIcon(R.drawable.notification_default_small_icon)
        // The custom view takes the place of the default title and text area, so no content title
        // is set.
        builder.setCustomContentView(createRemoteViews(tvTitle, tvDesc, bgId, iconId))
        return builder.build()
    }

    fun createRemoteViews(
        tvTitle: String,
        tvDesc: String,
        bgId: Int,
        iconId: Int
    ): RemoteViews {
        // A fresh RemoteViews is inflated for every notification, so no state from an earlier
        // state change carries over.
        val remoteViews = RemoteViews(packageName, R.layout.layout_status_notification_white)
        bindRemoteViews(
            HighApp.instance,
            remoteViews,
            tvTitle,
            tvDesc,
            bgId,
            iconId
        )
        return remoteViews
    }

    /**
     * Fills the background, icon, title and description, then wires the two buttons to open
     * MainActivity on the "speed" or "cool" page. The context argument is used only for the
     * PendingIntents; the intents themselves are built on HighApp.instance.
     */
    fun bindRemoteViews(
        context: Context,
        remoteViews: RemoteViews,
        tvTitle: String,
        tvDesc: String,
        bgId: Int,
        iconId: Int
    ) {
        val boostIntent = Intent(HighApp.instance, MainActivity::class.java)
        boostIntent.putExtra("page_name", "speed")
        boostIntent.putExtra("page_source", "notification")
        val coolIntent = Intent(HighApp.instance, MainActivity::class.java)
        coolIntent.putExtra("page_name", "cool")
        coolIntent.putExtra("page_source", "notification")

        remoteViews.setImageViewResource(R.id.iv_notify_bg, bgId)
        remoteViews.setImageViewResource(R.id.iv_notification, iconId)
        remoteViews.setTextViewText(R.id.tv_notification_title, tvTitle)
        remoteViews.setTextViewText(R.id.tv_notification_desc, tvDesc)
        // Each view id doubles as its request code. Both intents target the same component and
        // differ only in their extras, so with one shared code they would resolve to the same
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras on every rebuild.
        remoteViews.setOnClickPendingIntent(
            R.id.ll_notify_boost,
            PendingIntent.getActivity(
                context,
                R.id.ll_notify_boost,
                boostIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        remoteViews.setOnClickPendingIntent(
            R.id.ll_notify_cool,
            PendingIntent.getActivity(
                context,
                R.id.ll_notify_cool,
                coolIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
    }

}
