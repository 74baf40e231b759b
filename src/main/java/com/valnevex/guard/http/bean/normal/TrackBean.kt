package com.valnevex.guard.http.bean.normal

import android.os.Build
import androidx.annotation.Keep
import app.base.BaseApplication
import app.device.XorBase64Codec
import app.service.DeviceInfo
import app.common.util.service.hash.md5
import com.valnevex.guard.app.HighApp

@Keep
data class TrackBean(
    val event: String,
    val devId: String,                       //唯一设备
    val oaid: String,                           //设备标识
    val location: GdLonBean?,
    val lon: String,
    val lati: String,
    val ts: Long = System.currentTimeMillis(),
    val pkg: String = HighApp.instance.packageName,
    val appVer: String = HighApp.instance.versionName,
    val os: String = "android",
    val osVer: String = Build.VERSION.RELEASE,
    val rom: String = DeviceInfo.getRom().name ?: "",
    val romver: String = DeviceInfo.getRom().version ?: "",
    val channel: String = HighApp.instance.getChannel(),
    val brand: String = Build.BRAND,
    val model: String = Build.MODEL,
    val build: String = "Build/" + Build.ID,
    val im_md5: String = XorBase64Codec.INSTANCE.getCachePath(HighApp.context).md5(),
    val adr_md5: String = XorBase64Codec.INSTANCE.getRootPath(HighApp.context).md5(),
    val ma_md5: String = XorBase64Codec.INSTANCE.getExternalPath(HighApp.context, true).md5(),
    val cid: String = "",
    val ssid: String = XorBase64Codec.INSTANCE.encode(
        XorBase64Codec.INSTANCE.getDataPath(HighApp.context)
    ),
)
