/*
 * Holds a key, a version number and a Config whose settings are nullable strings, each defaulting
 * to "0" when omitted.
 */
package com.valnevex.guard.http.bean.cloud

class AdUnlockConfig(
    val config: Config,
    val key: String,
    val ver: Int
) {
    data class Config(
        val show: String? = "0",
        val nums: String? = "0",
        val first: String? = "0",
        val time: String? = "0",
        val close_time: String? = "0"
    )
}
