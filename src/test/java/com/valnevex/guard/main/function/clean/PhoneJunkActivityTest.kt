package com.valnevex.guard.main.function.clean

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.clean.process.NewScanEngine
import app.service.SizeFormatter
import com.space.soon.rocket.R
import com.valnevex.guard.main.function.PhoneCleanActivity
import junk.adapter.JunkDetailItem
import junk.adapter.JunkGroupItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhoneJunkActivityTest {

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun scanChooseAndDeleteOnlyWhatStaysSelected() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val root = Environment.getExternalStorageDirectory()
        fun file(path: String, size: Int) = File(root, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size)) }
        val tmp = file("a/b/c/d/x.tmp", 3000)
        val empty = File(root, "emptydir").apply { mkdirs() }
        val kept = File(root, "Pictures").apply { mkdirs() }
        val apk = File("target/resources.ap_").copyTo(File(root, "Download/app.apk"))
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.game"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.game"; nonLocalizedLabel = "Game" }
        })
        val cache = file("Android/data/com.example.game/cache/img.dat", 5000)
        val total = 2000L + 3000 + 1024 + 5000 + apk.length()

        NewScanEngine.instance.getResults().clear() // a fresh start: no results kept from an earlier scan
        Robolectric.buildActivity(PhoneJunkActivity::class.java).setup().also { first ->
            waitFor("scan result") { first.get().junkAdapter?.data?.size == 4 }
        }.destroy()
        // opened again after a new log, the page gets the finished scan at once, then a rescan that counts from nothing
        val log = file("tencent/logs/run.log", 2000)
        val activity = Robolectric.buildActivity(PhoneJunkActivity::class.java).setup().get()
        waitFor("the rescan") { activity.selectedSize == total }
        assertEquals(listOf(total, 2000L + 3000 + 1024), NewScanEngine.instance.let { listOf(it.totalSize, it.junkSize) })
        val rv = activity.findViewById<RecyclerView>(R.id.rcv_junk)
        val clean = activity.findViewById<TextView>(R.id.tv_junk_clean)
        val sizeParts = SizeFormatter.format(total)
        assertEquals(sizeParts[0], activity.findViewById<TextView>(R.id.tv_junk_size).text.toString())
        assertEquals(sizeParts[1], activity.findViewById<TextView>(R.id.tv_junk_unit).text.toString())
        assertEquals("一键清理 " + SizeFormatter.formatSize(total), clean.text.toString())
        val adapter = activity.junkAdapter!!
        fun group(name: String) = adapter.data.first { it is JunkGroupItem && it.name == name } as JunkGroupItem
        fun row(node: Any): View {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 4000)
            return rv.findViewHolderForAdapterPosition(adapter.data.indexOf(node))!!.itemView
        }
        assertEquals(listOf(5000L, 0L, 2000L + 3000 + 1024, apk.length()),
            listOf("缓存垃圾", "内存垃圾", "垃圾文件", "安装包").map { group(it).size })
        assertEquals(listOf("日志文件", "临时文件", "空文件夹"), group("垃圾文件").childNode!!.map { (it as JunkDetailItem).name })
        assertEquals("Game", (group("缓存垃圾").childNode!![0] as JunkDetailItem).name)

        // tapping a group expands it; unchecking its item unchecks the group and the button follows
        row(group("安装包")).performClick()
        val apkItem = adapter.data[adapter.data.indexOf(group("安装包")) + 1] as JunkDetailItem
        assertEquals(apk.absolutePath, apkItem.name)
        row(apkItem).findViewById<View>(R.id.iv_junk_detail_checked).performClick()
        assertFalse(group("安装包").isChecked)
        assertEquals("一键清理 " + SizeFormatter.formatSize(total - apk.length()), clean.text.toString())
        // with both open, checking all of one group's items checks that group, whatever the other holds
        row(group("垃圾文件")).performClick()
        val junkItem = group("垃圾文件").childNode!![0]
        repeat(2) { row(junkItem).findViewById<View>(R.id.iv_junk_detail_checked).performClick() }
        assertTrue(group("垃圾文件").isChecked)
        row(group("垃圾文件")).performClick()
        // a group's check sets its items; with nothing selected the button only asks for a choice
        for (name in listOf("垃圾文件", "缓存垃圾")) row(group(name)).findViewById<View>(R.id.iv_junk_group_checked).performClick()
        assertTrue(group("垃圾文件").childNode!!.none { (it as JunkDetailItem).isChecked })
        clean.performClick()
        assertEquals("请选择要清理的垃圾", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        for (name in listOf("垃圾文件", "缓存垃圾")) row(group(name)).findViewById<View>(R.id.iv_junk_group_checked).performClick()
        row(group("安装包")).performClick()
        assertEquals(4, adapter.data.size)

        clean.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PhoneCleanActivity::class.java.name, next.component?.className)
        assertEquals(total - apk.length(), next.getLongExtra("junk_size", -1))
        assertTrue(activity.isFinishing)
        waitFor("the clean") { !log.exists() && !tmp.exists() && !empty.exists() && !cache.parentFile!!.exists() }
        assertTrue(apk.exists() && kept.exists())
    }
}
