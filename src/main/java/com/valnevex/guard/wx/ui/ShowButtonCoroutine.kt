/*
 * Implements the suspend function type so that an instance can be passed directly as a coroutine
 * body; the scope argument goes unread, and the click handler sits in a JVM-static companion
 * function that opens the result page.
 */
package com.valnevex.guard.wx.ui

import android.view.View
import android.widget.ImageView
import com.valnevex.guard.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Waits five seconds, then wires up and shows the button unless the activity is gone.
class ShowButtonCoroutine(val activity: WxCleanActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends without blocking the thread, so cancelling the scope here ends the call before
        // any view is touched.
        delay(5000L)
        // Skipped if the activity was destroyed during the wait, so its views are left unchanged.
        if (!activity.isDestroyed) {
            activity.findViewById<ImageView>(R.id.iv_button).setOnClickListener { view -> onCloseClick(activity, view) }
            activity.findViewById<ImageView>(R.id.iv_button).visibility = View.VISIBLE
        }
    }

    companion object {
        @JvmStatic
        fun onCloseClick(activity: WxCleanActivity, view: View) {
            activity.openResultPage()
        }
    }
}
