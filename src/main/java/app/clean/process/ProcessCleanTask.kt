package app.clean.process

import android.app.ActivityManager
import android.content.Context
import app.cloud.base.AppConfig
import app.service.PackageHelper
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import sweep.scan.ScanListener

/**
 * 后台进程：其他应用正在运行的进程，以及它们占用的内存
 */
class ProcessCleanTask(private val context: Context) : ScanTask(ScanCategory.CATEGORY_PROCESS) {

    private val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    override fun reset() {
        super.reset()
        scannedItems = ArrayList()
        totalSize = 0
    }

    override fun start(listener: ScanListener) {
        super.start(listener)
        listener.onCategoryStart(category)
        val packageHelper = PackageHelper.instance
        for (process in activityManager.runningAppProcesses.orEmpty()) {
            if (cancelled.get()) break
            val packageName = process.pkgList?.firstOrNull() ?: process.processName
            if (packageName == context.packageName || scannedItems.any { it.description == packageName }) continue
            val label = packageHelper.getPackageLabel(packageName) ?: continue
            val memory = activityManager.getProcessMemoryInfo(intArrayOf(process.pid))?.firstOrNull()
            val item = ScanItem()
            item.description = packageName
            item.path = label
            item.icon = packageHelper.packageManager.getApplicationIcon(packageName)
            item.size = (memory?.totalPss ?: 0) * 1024L
            item.category = category
            scannedItems.add(item)
            totalSize += item.size
            listener.onItemSize(category, item.size)
        }
        listener.onCategoryComplete(category, scannedItems, totalSize)
    }

    override fun clean(list: ArrayList<ScanItem>, onComplete: (() -> Unit)?) {
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.isSelected) {
                activityManager.killBackgroundProcesses(item.description)
                iterator.remove()
            }
        }
        AppConfig.instance.setLastCleanProcessTime(System.currentTimeMillis())
        onComplete?.invoke()
    }
}
