/*
 * Waits 500 milliseconds, hides the ll_scan_layout view of the given ScanVirusActivity with GONE,
 * and then calls its startScanAnimation.
 */
package com.valnevex.guard.main.function.antivirus

import android.view.View
import android.widget.LinearLayout
import com.valnevex.guard.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedLayoutHider(
    private val activity: ScanVirusActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(500)
        activity.findViewById<LinearLayout>(R.id.ll_scan_layout).visibility = View.GONE
        activity.startScanAnimation()
    }
}
