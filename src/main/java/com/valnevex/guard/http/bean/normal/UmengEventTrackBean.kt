/*
 * Pairs an event name, empty by default, with an optional string parameter map.
 */
package com.valnevex.guard.http.bean.normal

data class UmengEventTrackBean(
        val eventName: String = "",
        val eventParameter: Map<String, String>?
)
