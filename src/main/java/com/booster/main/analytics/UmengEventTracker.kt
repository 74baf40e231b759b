package com.booster.main.analytics

import android.util.Log

/**
 * 友盟统计的事件入口；工程中没有统计 SDK，事件写入日志
 */
object UmengEventTracker {
    private const val TAG = "UmengEvent"

    fun trackEvent(event: String, vararg params: Pair<String, String>) {
        Log.i(TAG, "$event ${params.toMap()}")
    }

    fun trackEventWithKey(event: String, key: String) {
        trackEvent(event, Pair("key", key))
    }

    fun trackPageView(page: String, source: String = "") {
        trackEvent("page_view", Pair("page", page), Pair("source", source))
    }

    fun trackTab(tab: String) {
        trackEvent("tab", Pair("name", tab))
    }

    fun track(page: String) {
        trackPageView(page)
    }
}
