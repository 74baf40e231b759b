package com.valnevex.guard.svideo.base

import android.graphics.drawable.Drawable

data class VideoItemBean(
    val name: String,
    val size: Long,
    val path: String,
    val icon: Drawable?,
    var isChecked: Boolean = true
)
