package com.booster.main.guide

import app.base.mvp.PresenterView

interface GuideView : PresenterView {
    // 电池引导的按钮
    fun onBatteryGuideClicked()

    // 降温引导的按钮
    fun onCoolerGuideClicked()
}
