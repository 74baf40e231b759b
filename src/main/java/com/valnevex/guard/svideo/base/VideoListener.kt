/*
 * Callback for reporting scanned video items together with a total size.
 */
package com.valnevex.guard.svideo.base

interface VideoListener {

    fun onAllFinish(data: List<VideoItemBean>?, total: Long)
}
