package com.valnevex.guard.http.bean.normal

/**
 * Omitted fields default to empty strings, but any field may still be null.
 */
data class GdLonBean(
    val lon: String? = "",  //经度
    val lati: String? = "",  //纬度
    val province: String? = "",  //省
    val city: String? = "",  //市
    val district: String? = "",  //县
    val road: String? = "",  //道路名称
    val street: String? = "",  //街道
    val number: String? = "",  //门址
    val address: String? = "",  //详细地址
    val poiname: String? = "",  //地点名称
    val aoiname: String? = "",  //热点信息
)
