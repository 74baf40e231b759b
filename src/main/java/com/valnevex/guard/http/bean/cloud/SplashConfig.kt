package com.valnevex.guard.http.bean.cloud

/**
 * 启动页/引导页开关、刷新时间
 * show String = "1" //是否显示引导页 1是，0否
 * download_popup String = "0" // =1，每次下载游戏启动页下载按钮变为大按钮
 * flush_time String = "10" // 启动页刷新时间，单位为分
 */
data class SplashConfig(
    var config: Config, // 配置
    var key: String, // 这里配置项的key
    var ver: Int // 配置版本号
) {
    /**
     * Fields are nullable Strings, so readers must null-check and parse the flags and minute
     * counts themselves.
     */
    data class Config(
        var show: String? = "1",
        var newuser: String? = "0",
        var download_popup: String? = "0",
        var flush_time: String? = "10",
    )
}
