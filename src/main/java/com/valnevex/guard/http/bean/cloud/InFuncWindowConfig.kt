/*
 * Models a cloud-delivered window setting as a key, a version and a nested Config of nullable
 * string fields that default to "0". The code reads only the first field, as seconds compared with
 * the time elapsed since install.
 */
package com.valnevex.guard.http.bean.cloud

import android.text.TextUtils
import app.cloud.base.AppConfig

class InFuncWindowConfig(
    val config: Config,
    val key: String,
    val ver: Int
) {


    data class Config(

        val show: String? = "0",
        val first: String? = "0",
        val time: String? = "0",
        val nums: String? = "0",
        val total_nums: String? = "0"
    ) {
        /**
         * True while no more than [first] seconds have passed since the install time.
         */
        fun freshFishProtectIFWC(): Boolean {
            if (TextUtils.isEmpty(first)) {
                return false
            }
            // Example: first "60" passes for up to 60000 ms after install, while unparsable text
            // such as "abc" returns false.
            return try {
                (System.currentTimeMillis() - AppConfig.instance
                    .appInstallTime <= (first ?: "0").toLong() * 1000)
            } catch (e: NumberFormatException) {
                false
            }
        }
    }
}
