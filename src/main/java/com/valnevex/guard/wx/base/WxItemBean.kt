/*
 * Holds one file entry with its type, size and date; by default it is checked, not a title, has
 * count zero and no affinity list.
 */
package com.valnevex.guard.wx.base

import java.io.File

data class WxItemBean(
    val type: Int,
    val file: File,
    val size: Long,
    var date: Long,
    var affinity: ArrayList<File>? = null,
    var isTitle: Boolean = false,
    var count: Int = 0,
    var isChecked: Boolean = true,
)
