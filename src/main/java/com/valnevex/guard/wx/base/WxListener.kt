/*
 * Callback contract for a staged run: it reports progress sizes, hands over four separate result
 * lists of WxItemBean, and finally reports a total size.
 */
package com.valnevex.guard.wx.base

interface WxListener {
    fun onProgress(size: Long)
    fun onJunkFinish(junkList: ArrayList<WxItemBean>)
    fun onMomentsCacheFinish(momentsList: ArrayList<WxItemBean>)
    fun onEmojiFinish(emojiList: ArrayList<WxItemBean>)
    fun onOtherCacheFinish(otherList: ArrayList<WxItemBean>)
    fun onAllFinish(totalSize: Long)
}
