/*
 * Models a cloud settings payload with a key and an integer version, whose Config mixes flat
 * string settings with five nullable Common groups.
 */
package com.valnevex.guard.http.bean.cloud

class OutAppWindowConfig(
    val config: Config,
    val key: String,
    val ver: Int
) {
    data class Config(
        val x_delay: String? = "0",
        val resultad_show: String? = "0",
        val install_open_splash: String? = "0",
        val countdown: String? = "0",
        val time: String? = "0",
        val later_splash: String? = "0",
        val result_auto_close: String? = "0",
        val cardad_show: String? = "0",
        val auto_windows: Common?,
        val charge: Common?,
        val install_uninstall: Common?,
        val wifi: Common?,
        val unlock_feed: Common?
    )

    /**
     * Shared by all five grouped Config entries, so any field added or changed here affects every
     * group.
     */
    data class Common(
        val show: String? = "0",
        val nums: String? = "0",
        val first: String? = "0",
        val time: String? = "0"
    )

}
