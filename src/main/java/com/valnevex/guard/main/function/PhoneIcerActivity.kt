/*
 * Runs the phone-cooling screen on top of FunctionActivity by supplying its Lottie asset paths, a
 * 4500 ms progress duration, a status bar colour and the title and description texts. Each onStart
 * decides whether the "cool" reset time lies within the last 15 minutes. That flag chooses both
 * the title pair and the extras sent to ResultActivity.
 */
package com.valnevex.guard.main.function

import com.booster.main.analytics.UmengEventTracker
import app.service.AdResultUtil
import app.service.StatusBarUtil
import app.cloud.base.ResetConfig
import app.function.loading.FunctionActivity
import android.content.Intent
import android.graphics.Color
import com.space.soon.rocket.R
import com.valnevex.guard.result.ResultActivity
import kotlin.random.Random

class PhoneIcerActivity : FunctionActivity() {

    @JvmField
    var recentlyCooled = false
    @JvmField
    var optimizedIssueCount = 0

    override val loadList: ArrayList<String> get() {
        return AdResultUtil().getPreList("cool")
    }

    override val assetsFolder: String
        get() = "fun_temperature_lottie/image"

    override val animationFile: String
        get() = "fun_temperature_lottie/data.json"

    override val titles: Pair<String, String>
        get() {
            val result: Pair<String, String>
            if (recentlyCooled) {
                result = "当前手机状态良好" to "请继续保持"
            } else {
                // Each read of the titles in this branch draws a new count from 5 to 19, because
                // the upper bound 20 is exclusive, and stores it for onGoNext.
                optimizedIssueCount = Random.nextInt(5, 20)
                result = "降温已完成" to "已优化${optimizedIssueCount}个发热问题"
            }
            return result
        }

    override val progressDuration: Long
        get() = 4500

    override val description: String get() {
        return resources.getString(R.string.function_cool_describe)
    }

    override val functionTitle: String get() {
        return resources.getString(R.string.function_cool)
    }

    override fun setupData() {
        //设置状态栏
        StatusBarUtil.instance.setStatusBarColor(this, Color.parseColor("#8B90FF"), true)
    }

    /**
     * The result screen gets "value" 0 when cooling was recent, otherwise a "desc" built from the
     * last drawn count. The count stays 0 if titles were never read.
     */
    override fun onGoNext() {
        val intent = Intent(this, ResultActivity::class.java).apply {
            putExtra("type", "cool")
            if (recentlyCooled) {
                putExtra("value", 0L)
            }
            if (!recentlyCooled) {
                putExtra("desc", "已优化${optimizedIssueCount}个发热问题")
            }
        }
        startActivity(intent)
        finish()
    }

    override fun onStart() {
        super.onStart()
        UmengEventTracker.trackPageView("cool", intent?.getStringExtra("page_source") ?: "")
        // The window is 15*60*1000 = 900000 ms, so a reset 10 minutes ago (600000 ms) counts as
        // recent.
        recentlyCooled = System.currentTimeMillis() - ResetConfig.instance.getResetTime("cool") <= 15 * 60 * 1000
    }
}
