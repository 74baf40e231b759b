package com.valnevex.guard.svideo.base

import android.os.Environment
import app.service.FileUtils
import app.service.PackageHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 扫描短视频应用在外部存储上的缓存目录
 */
class VideoHelper(private val listener: VideoListener?) {

    // package name of each short-video app, with the name shown when it is not installed
    private val videoApps = linkedMapOf(
        "com.ss.android.ugc.aweme" to "抖音",
        "com.smile.gifmaker" to "快手",
        "com.ss.android.article.video" to "西瓜视频",
        "com.ss.android.ugc.live" to "抖音火山版",
        "com.tencent.weishi" to "微视",
        "tv.danmaku.bili" to "哔哩哔哩"
    )

    fun onStartScan() {
        GlobalScope.launch(Dispatchers.IO) {
            val items = ArrayList<VideoItemBean>()
            val packageHelper = PackageHelper.instance
            for ((packageName, name) in videoApps) {
                val cacheDir = File(Environment.getExternalStorageDirectory(), "Android/data/$packageName/cache")
                val size = FileUtils.getSize(cacheDir)
                if (size <= 0L) continue
                val icon = if (packageHelper.isPackageInstalled(packageName)) {
                    packageHelper.packageManager.getApplicationIcon(packageName)
                } else null
                items.add(VideoItemBean(packageHelper.getPackageLabel(packageName) ?: name, size, cacheDir.absolutePath, icon))
            }
            withContext(Dispatchers.Main) {
                listener?.onAllFinish(items, items.sumOf { it.size })
            }
        }
    }

    fun clean(items: List<VideoItemBean>) {
        GlobalScope.launch(Dispatchers.IO, block = VideoHelperCleanClosure(ArrayList(items)))
    }
}
