package com.valnevex.guard.http.bean.normal

/**
 * No defaults: callers pass every field, each possibly null.
 */
data class GdWeatherBean(
    val weather: String?,  //天气信息
    val tem: String?,  //温度
    val province: String?,  //所在省
    val city: String?,  //所在市
    val district: String?,  //所在区
    val address: String?
)
