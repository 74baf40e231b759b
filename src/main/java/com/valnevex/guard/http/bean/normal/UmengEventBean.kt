package com.valnevex.guard.http.bean.normal

import androidx.annotation.Keep

@Keep
data class UmengEventBean(
    val eventName: String = "", val eventParameter: Map<String, Any>
)
