package com.valnevex.guard.http.bean.normal

import androidx.annotation.Keep

@Keep
data class TrackInfoBean(
    val channel: String? = "null", val plan: String? = "null"
)
