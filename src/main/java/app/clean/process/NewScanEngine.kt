/*
 * Runs three scanning tasks at once and merges what they report into per-category byte totals, a
 * shared progress value and a map of found items per category. reloadTasks resets all of this,
 * builds the tasks and starts each with one shared TaskListener. That listener posts its updates
 * to the engine's Handler, so callbacks and writes to the result map happen on that Handler's
 * thread. After four categories complete, every callback gets the result map and the running flag
 * clears. startClean later passes each category's stored items back to the task that found them.
 */
package app.clean.process

import android.os.Handler
import com.valnevex.guard.app.HighApp
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import sweep.scan.ScanCallback
import sweep.scan.ScanListener
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NewScanEngine {

    /**
     * Each per-category total grows in onItemSize and is zeroed by reloadTasks.
     */
    @JvmField
    var cacheSize: Long = 0

    @JvmField
    var processSize: Long = 0

    @JvmField
    var totalSize: Long = 0

    /**
     * Sum of every increment passed to onProgress, added on the Handler thread.
     */
    @JvmField
    var progress: Float = 0f

    @JvmField
    var junkSize: Long = 0

    @JvmField
    var apkSize: Long = 0

    private val tasks = ArrayList<ScanTask>()
    private val listeners = CopyOnWriteArrayList<ScanCallback>()

    private var scanResults: HashMap<ScanCategory, ArrayList<ScanItem>> =
        HashMap()

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the engine, so every
     * posted update runs on that thread.
     */
    private val handler = Handler()
    private val isRunning = AtomicBoolean(false)
    /**
     * One listener serves all tasks, so its completion count spans every category.
     */
    private val callback = TaskListener(this)

    @Synchronized
    fun getResults(): HashMap<ScanCategory, ArrayList<ScanItem>> =
        scanResults

    fun addListener(listener: ScanCallback) {
        if (listeners.contains(listener)) return
        listeners.add(listener)
        // A callback added after a finished scan gets the stored results right away instead of
        // waiting for another scan.
        if (!isRunning.get() && isComplete()) {
            listener.onResult(scanResults)
        }
    }

    fun removeListener(listener: ScanCallback) {
        listeners.remove(listener)
    }

    // Results are complete once all four categories have reported.
    fun isComplete(): Boolean =
        scanResults.size == 4

    fun startClean() {
        GlobalScope.launch {
            synchronized(tasks) {
                for (task in tasks) {
                    when (task) {
                        is SystemCacheScanner -> task.clean(scanResults[ScanCategory.CATEGORY_CACHE] ?: continue, null)
                        is ProcessCleanTask -> task.clean(scanResults[ScanCategory.CATEGORY_PROCESS] ?: continue, null)
                        is JunkTask -> {
                            scanResults[ScanCategory.CATEGORY_JUNK]?.let { task.clean(it, null) }
                            // A missing APK list skips via continue; the junk list, if present,
                            // has already been cleaned.
                            task.clean(scanResults[ScanCategory.CATEGORY_APK] ?: continue, null)
                        }
                    }
                }
            }
        }
    }

    fun reloadTasks() {
        GlobalScope.launch {
            synchronized(tasks) {
                tasks.clear()
                // If a scan is already marked running, the flag stays true.
                isRunning.compareAndSet(false, true)
                // a new scan counts from nothing
                progress = 0f
                totalSize = 0; cacheSize = 0; processSize = 0; junkSize = 0; apkSize = 0
                // A fresh map is assigned, so a map already passed to callbacks keeps its old
                // contents.
                scanResults = HashMap()
                val appCompanion = HighApp.Companion
                tasks += listOf(
                    SystemCacheScanner(appCompanion.context),
                    ProcessCleanTask(appCompanion.context),
                    JunkTask(appCompanion.context)
                )
                // Each task starts in its own coroutine, so the lock is released once the starts
                // are queued, not when scanning ends.
                for (task in tasks) {
                    GlobalScope.launch {
                        task.start(callback)
                    }
                }
            }
        }
    }

    private class TaskListener internal constructor(
        private val engine: NewScanEngine
    ) : ScanListener {

        /**
         * Counts finished categories and goes back to zero after the fourth, so the next scan
         * counts from nothing.
         */
        private val completedCount = AtomicInteger(0)

        override fun onPathScanned(path: String) {
            engine.handler.post {
                for (listener in engine.listeners) {
                    listener.onScanningPath(path)
                }
            }
        }

        // tasks report from several threads at once
        @Synchronized
        override fun onItemSize(category: ScanCategory, size: Long) {
            // The category total is captured under the lock. For example, a cache total of 100
            // plus a report of 50 posts 150. An unknown category posts 0 but still adds to
            // totalSize.
            var catSize = 0L
            when (category) {
                ScanCategory.CATEGORY_CACHE -> { engine.cacheSize += size; catSize = engine.cacheSize }
                ScanCategory.CATEGORY_PROCESS -> { engine.processSize += size; catSize = engine.processSize }
                ScanCategory.CATEGORY_JUNK -> { engine.junkSize += size; catSize = engine.junkSize }
                ScanCategory.CATEGORY_APK -> { engine.apkSize += size; catSize = engine.apkSize }
                else -> {}
            }
            engine.totalSize += size
            engine.handler.post {
                for (listener in engine.listeners) {
                    listener.onTotalSize(engine.totalSize)
                }
                for (listener in engine.listeners) {
                    listener.onCategoryCount(category, catSize)
                }
            }
        }

        override fun onProgress(percent: Float) {
            engine.handler.post {
                // percent is an increment, so reports of 10 and 15 add up to 25.
                engine.progress += percent
                for (listener in engine.listeners) {
                    listener.onProgress(engine.progress)
                }
            }
        }

        override fun onCategoryStart(category: ScanCategory) {}

        override fun onCategoryComplete(category: ScanCategory, items: ArrayList<ScanItem>, totalBytes: Long) {
            engine.handler.post {
                engine.scanResults[category] = items
                for (listener in engine.listeners) {
                    listener.onCategorySize(category, totalBytes)
                }
                if (completedCount.incrementAndGet() == 4) {
                    for (listener in engine.listeners) {
                        listener.onProgress(400.0f)
                    }
                    for (listener in engine.listeners) {
                        listener.onResult(engine.scanResults)
                    }
                    // Clearing the flag lets addListener replay these results to later callbacks.
                    engine.isRunning.compareAndSet(true, false)
                    completedCount.set(0)
                }
            }
        }
    }

    companion object {
        /**
         * Only one engine is ever built, on first access, even if several threads ask for it at
         * once.
         */
        val instance: NewScanEngine by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NewScanEngine()
        }
    }
}
