/*
 * Groups four nullable lists of path strings, one per cache kind; each stays null until assigned.
 */
package com.valnevex.guard.wx.base

class PathListBean {
    var wx_junk: ArrayList<String>? = null
    var cache_emoji: ArrayList<String>? = null
    var friend_cache: ArrayList<String>? = null
    var other_cache: ArrayList<String>? = null
}
