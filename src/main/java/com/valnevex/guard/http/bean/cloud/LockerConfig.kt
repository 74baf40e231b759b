/*
 * Mutable data holder for a cloud locker config: a key, a version and nested nullable Config
 * strings, all defaulting to "0" except feed_id ("1022").
 */
package com.valnevex.guard.http.bean.cloud

data class LockerConfig(
    var config: Config,
    var key: String,
    var ver: Int) {

    data class Config(
        var show: String?="0", var is_feed: String?="0", var time: String?="0",
        var nums: String?="0", var setting_ad: String?="0", var is_template: String?="0",
        var feed_id: String?="1022", var first: String?="0", var timing_ad: String?="0",
        var timing_ad_nums: String?="0",var locker_card_ad:String?="0")

}
