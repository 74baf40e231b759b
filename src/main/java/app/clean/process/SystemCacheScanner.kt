/*
 * Finds reclaimable cache for the cache category and frees it on request. start first walks the
 * first storage volume's Android/data folder, adding one item per installed package whose cache
 * directory has content. It then queries each installed package's cache size through a hidden
 * PackageManager call on releases before Android O, folding every reported size into one shared
 * system-cache item. addOrUpdateItem is the single place items are created or grown. The started
 * flag's compareAndSet makes onCategoryComplete fire at most once, from whichever path first
 * handles the last package.
 */
package app.clean.process

import android.content.Context
import android.content.pm.IPackageDataObserver
import android.content.pm.IPackageStatsObserver
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.PackageStats
import android.os.Build
import android.text.TextUtils
import sweep.scan.ScanListener
import app.service.FileUtils
import app.service.IconResolver
import app.service.PackageHelper
import com.space.soon.rocket.R
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import java.io.File

class SystemCacheScanner(private val context: Context) :
    ScanTask(ScanCategory.CATEGORY_CACHE) {
    /**
     * When false, sizes reported by the package-size observer (empty path) are dropped instead of
     * merged into the system-cache item.
     */
    private var includeSystemCache = true
    /**
     * Controls icon loading for new items; the per-package branch calls getPackageInfo, which
     * throws for a package name the platform does not know.
     */
    private var loadIcons = true
    private val packageManager: PackageManager by lazy {
        PackageHelper.instance.packageManager
    }

    /**
     * Walks only selected items and edits the caller's list in place through the iterator, so
     * removing entries does not break the loop.
     */
    override fun clean(list: ArrayList<ScanItem>, onComplete: (() -> Unit)?) {
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.isSelected) {
                // A non-empty title is a cache directory path from the external scan, so that item
                // is deleted and removed from the list; an empty title marks the system-cache
                // item, which stays in the list.
                if (!TextUtils.isEmpty(item.title)) {
                    FileUtils.deleteRecursively(File(item.title))
                    iterator.remove()
                } else {
                    try {
                        // freeStorageAndNotify is a hidden API, so it is called by reflection
                        val pm: PackageManager = PackageHelper.instance.packageManager
                        val freeStorageAndNotify = pm::class.java.getMethod(
                            "freeStorageAndNotify",
                            Long::class.javaPrimitiveType, IPackageDataObserver::class.java
                        )
                        // Long.MAX_VALUE asks the platform to free as much cache as it can; any
                        // failure, including a missing method, is swallowed so the remaining items
                        // are still handled.
                        freeStorageAndNotify.invoke(
                            pm,
                            Long.MAX_VALUE,
                            object : IPackageDataObserver.Stub() {
                                override fun onRemoveCompleted(packageName: String?, succeeded: Boolean) {}
                            }
                        )
                    } catch (e: Exception) {
                    }
                }
            }
        }
        // Runs as soon as the loop ends, without waiting for onRemoveCompleted.
        onComplete?.invoke()
    }

    override fun start(listener: ScanListener) {
        super.start(listener)
        // External directories are scanned before packages because only the package pass ever
        // reports completion; external items are added with fin set to false.
        listener.onCategoryStart(category)
        try {
            scanExternalData()
            scanInstalledPackages()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun scanDirectory(dir: File, packageName: String) {
        // Looks only at direct children named cache, so other data in the package folder is never
        // counted; a null listing returns with nothing added.
        val files = dir.listFiles() ?: return
        for (file in files) {
            if (cancelled.get()) {
                break
            }
            if (file.isDirectory) {
                if (file.name == "cache") {
                    if (file.length() > 0L) {
                        val size = FileUtils.getSize(file)
                        if (size > 0L) {
                            addOrUpdateItem(file.absolutePath, packageName, size, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Either adds a new item or grows the one with the same description. Every empty-path call
     * shares the key systemCachePackage: if the observer reports 1000 bytes for one package and
     * then 500 for another, one item is created at 1000 and then grown to 1500, with totalSize
     * rising by the same amounts.
     */
    private fun addOrUpdateItem(
        path: String, packageName: String,
        size: Long, fin: Boolean
    ) {
        val dedupeKey: String
        val isSystemCache: Boolean
        if (TextUtils.isEmpty(path)) {
            if (!includeSystemCache) return
            dedupeKey = systemCachePackage
            isSystemCache = true
        } else {
            dedupeKey = packageName
            isSystemCache = false
        }
        for (item in scannedItems) {
            if (item.description == dedupeKey) {
                item.size += size
                totalSize += size
                listener?.onItemSize(category, size)
                // Completion sorts items by size, largest first, and sums their sizes rather than
                // reading totalSize.
                if (fin && started.compareAndSet(false, true)) {
                    scannedItems.sortBy { -it.size }
                    listener?.onCategoryComplete(category, scannedItems, scannedItems.map { it.size }.sum())
                }
                return
            }
        }
        val scanItem = ScanItem()
        if (isSystemCache) {
            scanItem.description = systemCachePackage
            scanItem.path = context.getString(R.string.system_cache)
            if (loadIcons) {
                scanItem.icon = IconResolver.getDrawable(R.mipmap.ic_launcher)
            }
        } else {
            scanItem.description = dedupeKey
            val label: String? =
                PackageHelper.instance.getPackageLabel(dedupeKey)
            scanItem.path = label
            if (loadIcons) {
                val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
                scanItem.icon = packageInfo.applicationInfo.loadIcon(packageManager)
            }
        }
        scanItem.isSelected = true
        scanItem.size = size
        scanItem.category = category
        // title keeps the raw path, empty for system cache, which clean uses to choose between
        // deleting a directory and freeing storage; path holds the display label.
        scanItem.title = path
        totalSize += size
        scannedItems.add(scanItem)
        listener?.onPathScanned(path)
        listener?.onItemSize(category, size)
        if (fin && started.compareAndSet(false, true)) {
            scannedItems.sortBy { -it.size }
            listener?.onCategoryComplete(category, scannedItems, scannedItems.map { it.size }.sum())
        }
    }

    private fun scanExternalData() {
        val volumePaths = FileUtils.getVolumePaths(context)
        // Only the first volume is scanned; a missing folder ends the external pass with no items.
        val externalStorage = File(volumePaths?.get(0), "/Android/data")
        if (!externalStorage.exists()) return
        try {
            if (externalStorage.isDirectory) {
                val files = externalStorage.listFiles()
                for (i in files.indices) {
                    if (cancelled.get()) {
                        break
                    }
                    // Each subdirectory adds an equal share of 80, so 40 folders report 2.0 each;
                    // the package pass adds the remaining 20.
                    listener?.onProgress(80f / files.size)
                    if (files[i].isDirectory && (!TextUtils.equals(
                            files[i].name,
                            context.packageName
                        ))
                    ) {
                        // Skips this app's own folder and folders left by packages that are no
                        // longer installed.
                        if (PackageHelper.instance.isPackageInstalled(files[i].name)) {
                            scanDirectory(files[i], files[i].name)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A cancelled loop returns without reporting completion or the final progress.
     */
    private fun scanInstalledPackages() {
        val pkgManager = context.packageManager
        val packages = pkgManager.getInstalledPackages(0)
        for (i in packages.indices) {
            if (cancelled.get()) return
            val packageInfo = packages[i]
            // Only the last package may complete the category, even when it is this app itself and
            // is skipped.
            val lastFlag = (i == packages.size - 1)
            if (packageInfo.packageName == context.packageName) {
                if (lastFlag && started.compareAndSet(false, true)) {
                    scannedItems.sortBy { -it.size }
                    listener?.onCategoryComplete(category, scannedItems, scannedItems.map { it.size }.sum())
                }
                continue
            }
            var observed = false
            try {
                // getPackageSizeInfo is a hidden API, so it is called by reflection; Android O and later refuse it
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    PackageManager::class.java.getMethod(
                        "getPackageSizeInfo",
                        String::class.java, IPackageStatsObserver::class.java
                    ).invoke(pkgManager, packageInfo.packageName, PackageSizeObserver(lastFlag))
                    // Set only after invoke returns, so a failed call leaves completion to the
                    // finally block.
                    observed = true
                }
            } catch (e: Exception) {
            } finally {
                // a queried last package completes the category from its observer
                if (lastFlag && !observed && started.compareAndSet(false, true)) {
                    scannedItems.sortBy { -it.size }
                    listener?.onCategoryComplete(category, scannedItems, scannedItems.map { it.size }.sum())
                }
            }
        }
        listener?.onProgress(20f)
    }

    /**
     * fin tells the callback whether its package was the last one queried, so it can complete the
     * category.
     */
    private inner class PackageSizeObserver constructor(private val fin: Boolean) :
        IPackageStatsObserver.Stub() {
        override fun onGetStatsCompleted(pStats: PackageStats?, succeeded: Boolean) {
            // Null stats or a zero cache size add nothing, but a last-package callback still
            // completes the category.
            if (pStats != null && pStats.cacheSize > 0L)
                addOrUpdateItem("", pStats.packageName!!, pStats.cacheSize, fin)
            else {
                if (fin && started.compareAndSet(false, true)) {
                    scannedItems.sortBy { -it.size }
                    listener?.onCategoryComplete(category, scannedItems, scannedItems.map { it.size }.sum())
                }
            }
        }
    }

    companion object {
        /**
         * Description key of the single aggregated system-cache item.
         */
        const val systemCachePackage = "com.system.cache"
    }
}
