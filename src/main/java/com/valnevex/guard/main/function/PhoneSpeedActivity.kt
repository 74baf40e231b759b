/*
 * Runs the phone-speed screen on FunctionActivity with its own Lottie assets, a 5000 ms progress
 * duration and resource-based texts. onCreate marks "speed" as used in ResetConfig. Each onStart
 * sets recentlyBoosted when the "speed" reset time is at most 15 minutes old, and that flag picks
 * the title pair. onGoNext records the boost time, posts an EventBus message and opens
 * ResultActivity with type "speed", then finishes this screen.
 */
package com.valnevex.guard.main.function

import app.cloud.base.AppConfig
import app.cloud.base.ResetConfig
import com.booster.main.analytics.UmengEventTracker
import app.function.loading.FunctionActivity
import app.service.AdResultUtil
import app.service.StatusBarUtil
import app.log.TaggedMessage
import org.greenrobot.eventbus.EventBus
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.space.soon.rocket.R
import com.valnevex.guard.result.ResultActivity

/**
 * 手机加速页面
 */
class PhoneSpeedActivity : FunctionActivity() {

    /**
     * Because super is not called, the back key does nothing here, and the page can only be left
     * through onGoNext or other exits.
     */
    override fun onBackPressed() {
        // Back press is ignored on this page
    }

    override val assetsFolder: String get() = "fun_speed_lottie/image"
    override val animationFile: String get() = "fun_speed_lottie/data.json"

    override val loadList: ArrayList<String> get() {
        return AdResultUtil().getPreList("speed")
    }

    @JvmField
    var recentlyBoosted = false

    override val titles: Pair<String, String>
        get() = if (recentlyBoosted) "手机速度已达最优" to "快去体验更多功能" else "内存已优化" to "手机快如飞"

    override val progressDuration: Long get() = 5000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ResetConfig.instance.setUsed("speed", true)
    }

    override fun onStart() {
        super.onStart()
        UmengEventTracker.trackPageView("speed", intent?.getStringExtra("page_source") ?: "")
        // A reset exactly 900000 ms ago still counts as recent, because the comparison is <=.
        recentlyBoosted = System.currentTimeMillis() - ResetConfig.instance.getResetTime("speed") <= 15 * 60 * 1000
    }

    override val functionTitle: String get() {
        return resources.getString(R.string.function_phone_speed)
    }

    override val description: String get() {
        return resources.getString(R.string.function_phone_speed_describe)
    }

    override fun setupData() {
        //设置状态栏
        StatusBarUtil.instance.setStatusBarColor(this, Color.parseColor("#8B90FF"), true)
    }

    override fun onGoNext() {
        // The boost time is stored before the result screen starts.
        AppConfig.instance.setBoostUsedTime(System.currentTimeMillis())
        val intent = Intent(this, ResultActivity::class.java).apply {
            putExtra("type", "speed")

            // The "value" extra of 0 is added only after a recent boost; otherwise no value is
            // passed.
            if (recentlyBoosted) {
                putExtra("value", 0L)
            }
        }
        // The message is posted before the result screen starts and before this activity finishes.
        EventBus.getDefault().post(TaggedMessage("boost_nomal", "boost_nomal"))
        startActivity(intent)
        finish()
    }
}
