package sweep.scan

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.Parcel
import app.clean.process.JunkTask
import app.clean.process.ProcessCleanTask
import app.clean.process.ScanTask
import app.clean.process.SystemCacheScanner
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScannerRulesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val root = Environment.getExternalStorageDirectory()
    private val results = HashMap<ScanCategory, ArrayList<ScanItem>>()
    private val recorder = object : ScanListener {
        override fun onProgress(progress: Float) {}
        override fun onPathScanned(path: String) {}
        override fun onItemSize(category: ScanCategory, size: Long) {}
        override fun onCategoryStart(category: ScanCategory) {}
        override fun onCategoryComplete(category: ScanCategory, items: ArrayList<ScanItem>, size: Long) {
            results[category] = items
        }
    }

    private fun file(path: String, size: Int) = File(root, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size)) }

    private fun install(vararg labels: String) = labels.map { "com.example." + it.lowercase() to it }.forEach { (name, label) ->
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = name
            applicationInfo = ApplicationInfo().apply { packageName = name; nonLocalizedLabel = label }
        })
        shadowOf(context.packageManager).setApplicationIcon(name, ColorDrawable())
    }

    private fun scan(task: ScanTask, category: ScanCategory): ArrayList<ScanItem> {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        task.start(recorder)
        return results[category]!!
    }

    @Test
    fun walkerSortsJunkAndApksFiveLevelsDeepAndCleansSelectedGroups() {
        val logs = listOf(file("x/App.LOG", 10), file("1/2/3/4/deep.log", 20))
        file("1/2/3/4/5/deeper.log", 30)
        val temps = listOf(file("x/y.temp", 40), file("dalvik-cache/abc", 50), file("x/z.tmp", 0))
        val lost = file("LOST.DIR/123", 60)
        file("LOST.DIR/abc", 70)
        val empty = File(root, "x/emptydir").apply { mkdirs() }
        File(root, "DCIM").mkdirs()
        file("Download/bad.apk", 80)
        val apk = File("target/resources.ap_").copyTo(File(root, "Download/good.apk"))

        val task = JunkTask(context)
        val junk = scan(task, ScanCategory.CATEGORY_JUNK)
        assertEquals(listOf("日志文件", "临时文件", "空文件夹", "无用文件"), junk.map { it.name })
        assertEquals(listOf(logs, temps, listOf(empty), listOf(lost)).map { g -> g.map { it.absolutePath }.toSet() },
            junk.map { g -> g.children!!.map { it.path }.toSet() })
        assertEquals(listOf(30L, 40L + 50 + 1024, 1024L, 60L), junk.map { it.size })
        val apks = results[ScanCategory.CATEGORY_APK]!!
        assertEquals(listOf(apk.absolutePath to "com.space.soon.rocket"), apks.map { it.path to it.packageName })
        assertEquals(apk.length(), apks[0].size)
        // through a Parcel an item keeps its category and package, a group its children
        fun parcelled(item: ScanItem) = Parcel.obtain().run { item.writeToParcel(this, 0); setDataPosition(0); ScanItem.createFromParcel(this) }
        assertEquals(ScanCategory.CATEGORY_APK to "com.space.soon.rocket", parcelled(apks[0]).let { it.category to it.packageName })
        assertEquals(junk[0].children!!.map { it.path }, parcelled(junk[0]).children!!.map { it.path })

        junk[0].isSelected = false
        task.clean(junk, null)
        assertTrue(logs.all { it.exists() })
        assertFalse(temps.any { it.exists() } || empty.exists() || lost.exists())
        assertEquals(listOf("日志文件"), junk.map { it.name })
    }

    @Test
    fun appCachesAndProcessesOfOtherInstalledAppsCleanOnlySelected() {
        install("Game", "Chat")
        val caches = listOf(file("Android/data/com.example.game/cache/img", 5000), file("Android/data/com.example.chat/cache/c", 300))
        val others = listOf(file("Android/data/com.example.gone/cache/x", 70), file("Android/data/${context.packageName}/cache/y", 80),
            file("Android/data/com.example.game/files/f", 90))
        val cacheTask = SystemCacheScanner(context)
        val cacheItems = scan(cacheTask, ScanCategory.CATEGORY_CACHE)
        assertEquals(listOf("Game" to 5000L, "Chat" to 300L), cacheItems.map { it.path to it.size })
        assertEquals(caches.map { it.parentFile!!.absolutePath }, cacheItems.map { it.title })
        cacheItems[1].isSelected = false
        cacheTask.clean(cacheItems, null)
        assertEquals(listOf(false, true), caches.map { it.exists() })
        assertTrue(others.all { it.exists() })

        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setProcesses(listOf(context.packageName, "com.example.game", "com.example.chat", "com.example.gone")
            .mapIndexed { i, p -> RunningAppProcessInfo(p, 100 + i, arrayOf(p)) })
        val processTask = ProcessCleanTask(context)
        val processes = scan(processTask, ScanCategory.CATEGORY_PROCESS)
        assertEquals(listOf("Game", "Chat"), processes.map { it.path })
        processes[1].isSelected = false
        processTask.clean(processes, null)
        assertEquals("com.example.game", shadowOf(am).backgroundPackage)
        assertEquals(listOf("Chat"), processes.map { it.path })
    }
}
