/*
 * Supplies the battery-saver settings to FunctionActivity and opens ResultActivity at the end.
 * onStart decides recentlyChecked from the time stored under the battery key. titles then shows a
 * fixed message or draws a random app count. onGoNext passes either value 0 or a desc line with
 * that count to ResultActivity with type battery.
 */
package com.valnevex.guard.main.function

import android.content.Intent
import android.graphics.Color
import app.cloud.base.ResetConfig
import app.function.loading.FunctionActivity
import com.booster.main.analytics.UmengEventTracker
import app.service.AdResultUtil
import app.service.StatusBarUtil
import com.space.soon.rocket.R
import com.valnevex.guard.result.ResultActivity
import kotlin.random.Random

class PhoneBatteryActivity : FunctionActivity() {
    /**
     * Not measured: drawn in titles as Random.nextInt(5, 15), so 5 to 14, and redrawn on each read
     * of titles while not recent; onGoNext sends the last drawn value.
     */
    private var killedAppCount = 0

    private var recentlyChecked = false

    override val description: String get() {
        return getResources().getString(R.string.function_battery_describe)
    }

    override val titles: Pair<String, String> get() {
        val title: String
        val subtitle: String

        if (recentlyChecked) {
            title = "省电保护中"
            subtitle = "手机已处于最佳状态"
        } else {
            killedAppCount = Random.nextInt(5,15)
            title = "省电保护中"
            subtitle = "已关闭"+killedAppCount+"个后台耗电应用"
        }

        return Pair<String, String>(title,subtitle)
    }

    public override val functionTitle: String get() {
        return getResources().getString(R.string.function_battery)
    }

    override val assetsFolder: String get() {
        return "fun_battery_lottie/image"
    }

    override val animationFile: String get() {
        return "fun_battery_lottie/data.json"
    }

    override val loadList: ArrayList<String> get() {
        return AdResultUtil().getPreList("battery")
    }

    public override val progressDuration: Long get() {
        // Both ends inclusive, so 5000 to 8000 ms.
        return (5000L..8000L).random(Random)
    }

    public override fun setupData() {
        StatusBarUtil.instance.setStatusBarColor(this, Color.parseColor("#8B90FF"), true)
    }

    public override fun onStart() {
        super.onStart()

        val pageSource = intent?.getStringExtra("page_source") ?: ""
        UmengEventTracker.trackPageView("battery", pageSource)

        val lastCheckTime: Long = ResetConfig.instance.getResetTime("battery")
        val currentTime = System.currentTimeMillis()
        val fifteenMinutesInMillis = 15 * 60 * 1000

        // Example: a reset time 10 minutes ago gives 600000 ms, within 900000, so recent; 20
        // minutes ago gives 1200000, not recent.
        recentlyChecked = (currentTime - lastCheckTime) <= fifteenMinutesInMillis
    }

    public override fun onGoNext() {
        val intent = Intent(this, ResultActivity::class.java)
        intent.putExtra("type", "battery")

        // The two checks are exclusive: a recent run sends only value 0, otherwise only desc.
        if(recentlyChecked){
            intent.putExtra("value", 0L)
        }

        if(!recentlyChecked){
            intent.putExtra("desc", "已关闭"+killedAppCount+"个后台耗电应用")
        }

        startActivity(intent)
        finish()
    }
}
