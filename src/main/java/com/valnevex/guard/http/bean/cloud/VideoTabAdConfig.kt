package com.valnevex.guard.http.bean.cloud

/**
 * 视频文件夹页面广告
 * show 是否显示bannerAd
 * interval banner刷新间隔(次)
 * time 连续点击时间(秒)
 * nums 最多点击次数
 * first 第一次加载刷新策略(次)
 */
data class VideoTabAdConfig(
    var config: Config, // 配置
    var key: String, // 键值
    var ver: Int // 版本号
) {
    /**
     * Every default is "0", so omitted fields leave the banner off and all counts at zero.
     */
    data class Config(
        var show: String? = "0",
        var interval: String? = "0",
        var time: String? = "0",
        var nums: String? = "0",
        var first: String? = "0"
    )
}
