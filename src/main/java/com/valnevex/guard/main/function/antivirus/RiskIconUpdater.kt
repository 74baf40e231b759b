/*
 * A suspend function object that waits about the given time, stops the icon's running animation,
 * and then shows the risk or safe image depending on the flag.
 */
package com.valnevex.guard.main.function.antivirus

import android.widget.ImageView
import com.space.soon.rocket.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * 更新风险图标
 * @param time 动画播放时间
 * @param icon 风险图标
 * @param risk 是否有风险
 */
class RiskIconUpdater(
    private val time: Long,
    private val icon: ImageView,
    private val risk: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // 时间足够时提前250毫秒结束动画
        val delay = if (time - 250 > 0) time - 250 else time
        // With time 1000 it waits 750 ms; with time 200 or 250 the difference is not positive, so
        // it waits the full time.
        delay(delay)
        icon.clearAnimation()
        if (risk) {
            icon.setImageResource(R.mipmap.icon_risk)
        } else {
            icon.setImageResource(R.mipmap.icon_safe)
        }
    }
}
