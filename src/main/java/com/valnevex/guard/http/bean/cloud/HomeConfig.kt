/*
 * Pairs a key and a version with a Config of six nullable string settings; any field left out at
 * construction takes the default "0".
 */
package com.valnevex.guard.http.bean.cloud

data class HomeConfig(
    val config: Config,
    val key: String,
    val ver: Int
) {
    data class Config(
        val tab_ad_show: String? = "0",
        val ad_close: String? = "0",
        val feed_tab: String? = "0",
        val video_tab: String? = "0",
        val first: String? = "0",
        val time: String? = "0"
    )
}
