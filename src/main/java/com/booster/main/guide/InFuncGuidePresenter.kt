package com.booster.main.guide

import android.app.Activity
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.base.mvp.BasePresenter
import app.cloud.CloudConfig
import app.cloud.base.AppConfig
import com.space.soon.rocket.R

/**
 * 应用内功能引导：由云控 in_func_window 配置和已展示次数决定能否展示
 */
class InFuncGuidePresenter(private val view: GuideView) : BasePresenter<GuideView>(view) {

    var guideWindow: PopupWindow? = null

    fun canShowBatteryGuide(): Boolean {
        val config = CloudConfig.INSTANCE.getInFuncWindowConfig()?.config ?: return false
        if (config.show != "1" || config.freshFishProtectIFWC()) return false
        val appConfig = AppConfig.instance
        val lastTime = appConfig.getShowInFuncWindowLastTime()
        if (!DateUtils.isToday(lastTime)) appConfig.setShowInFuncWindowNumToday(0)
        return try {
            System.currentTimeMillis() - lastTime >= (config.time ?: "0").toLong() * 1000 &&
                appConfig.getShowInFuncWindowNumToday() < (config.nums ?: "0").toInt() &&
                appConfig.getShowInFuncWindowNumTotal() < (config.total_nums ?: "0").toInt()
        } catch (e: NumberFormatException) {
            false
        }
    }

    fun showCoolerGuide(activity: Activity, anchor: View) {
        showGuide(activity, anchor, R.string.guide_cooler_text) { view.onCoolerGuideClicked() }
    }

    fun showBatteryGuide(activity: Activity, anchor: View) {
        showGuide(activity, anchor, R.string.guide_battery_text) { view.onBatteryGuideClicked() }
    }

    private fun showGuide(activity: Activity, anchor: View, textId: Int, action: () -> Unit) {
        val content = LayoutInflater.from(activity).inflate(R.layout.layout_in_func_guide, null)
        val window = PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        content.findViewById<TextView>(R.id.tv_in_func_guide).setText(textId)
        content.findViewById<View>(R.id.tv_in_func_guide_action).setOnClickListener {
            window.dismiss()
            action()
        }
        guideWindow = window
        window.showAsDropDown(anchor)
    }
}
