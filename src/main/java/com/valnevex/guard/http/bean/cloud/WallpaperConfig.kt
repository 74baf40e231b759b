/*
 * Holds the wallpaper center's cloud config as a keyed, versioned wrapper around nullable string
 * settings.
 */
package com.valnevex.guard.http.bean.cloud

/**
 * 壁纸中心配置
 * "show" : "1",
 * "wallpaper_icon" : "1", 底部入口icon 1-9
 * "nums" : "7",
 */
data class WallpaperConfig(
        val config: Config,
        val key: String,
        val ver: Int
) {
    /**
     * All three settings default to "0", and numeric ones stay strings for callers to parse.
     */
    data class Config(
            val show: String? = "0",
            val wallpaper_icon: String? = "0",
            val nums: String? = "0"
    )
}
