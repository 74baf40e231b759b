/*
 * Scans the messaging app's folders on external storage for cache and junk files, sorts them into
 * four categories and deletes the checked ones on request. Construction collects the account
 * folder names. onStartScan then decodes a built-in path list and resets the lists and the running
 * total. A background coroutine runs the junk, emoji, other and moments scans in that order,
 * reporting each list and finally the grand total through the listener. The clean methods delete
 * checked, non-title items on background coroutines and share the helper's lock with the scan.
 */
package com.valnevex.guard.wx.base

import app.service.FileUtils

import android.os.Environment
import android.util.Base64

import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.File
import java.util.ArrayList
import java.util.HashSet

/**
 * When listener is null, scans and deletions still run, but every progress and finish callback is
 * skipped.
 */
class WxHelper(private val listener: WxListener?) {
    /**
     * Roots relative to external storage; only initUser reads them, to find account folders.
     */
    private val mmDirList = arrayOf(
        "/Android/data/com.tencent.mm/MicroMsg",
        "/Tencent/MicroMsg", "/tencent/MicroMsg"
    )

    private val TAG = "WxHelper"

    //微信垃圾
    private val JUNK_TYPE: Int = 3

    //朋友圈缓存
    private val MOMENTS_TYPE: Int = 2

    //其他缓存
    private val OTHER_TYPE: Int = 1

    //表情缓存
    private val EMOJI_TYPE: Int = 3

    /**
     * The scans fill these lists and hand the same instances to the listener, so a later
     * onStartScan or scan changes what the listener holds. Deleted items stay in the lists until
     * the next onStartScan clears them.
     */
    private val junkList = ArrayList<WxItemBean>()
    private val emojiList = ArrayList<WxItemBean>()
    private val otherList = ArrayList<WxItemBean>()
    private val momentsList = ArrayList<WxItemBean>()

    /**
     * A HashSet, so an account folder that appears under several roots is scanned once per
     * placeholder path, not once per root.
     */
    private val userList = HashSet<String>()

    /**
     * Running byte count across all four scans of one run; onStartScan resets it and onAllFinish
     * reports it.
     */
    private var totalSize = 0L

    /**
     * Runs before any scan so placeholder paths can be expanded; account folders created after
     * construction are not picked up.
     */
    init {
        initUser()
    }

    // Walks the path recursively and passes every regular file to action
    private fun checkFiles(
        path: String,
        action: (file: File) -> Unit
    ) {
        val file = File(path)
        // Missing paths are skipped silently, so listed folders that do not exist on a device add
        // nothing.
        if (!file.exists()) {
            return
        }
        if (file.isDirectory) {
            // listFiles returns null for an unreadable directory, and the safe call then skips it.
            // Recursion goes as deep as the folder tree.
            file.listFiles()?.forEach { child ->
                checkFiles(child.absolutePath, action)
            }
        } else {
            action(file)
        }
    }

    // the lists are filled, cleared and cleaned on different threads: each of these holds the helper's lock
    private fun delete(list: ArrayList<WxItemBean>) = synchronized(this) {
        list.forEach { item ->
            if ((!item.isTitle) && item.isChecked) {
                // Only entries the user checked are removed; title rows are headers and carry no
                // file to delete.
                FileUtils.deleteRecursively(item.file)
            }
        }
    }

    private fun getPathList(): PathListBean? {
        try {
            // Base64-encoded JSON whose arrays map to the PathListBean fields wx_junk,
            // cache_emoji, other_cache and friend_cache.
            val content = "ew0KICAgICJ3eF9qdW5rIjogWw0KICAgICAgICAiL1RlbmNlbnQvTWljcm9Nc2cvLnRtcCIsDQogICAgICAgICIvVGVuY2VudC9NaWNyb01zZy9DRE5UZW1wIiwNCiAgICAgICAgIi9UZW5jZW50L01pY3JvTXNnL0NoZWNrUmVzVXBkYXRlIiwNCiAgICAgICAgIi9BbmRyb2lkL2RhdGEvY29tLnRlbmNlbnQubW0vTWljcm9Nc2cvY3Jhc2giLA0KICAgICAgICAiL1RlbmNlbnQvTWljcm9Nc2cvY3Jhc2giLA0KICAgICAgICAiL1RlbmNlbnQvTWljcm9Nc2cvbG9jYWxsb2ciLA0KICAgICAgICAiL0FuZHJvaWQvZGF0YS9jb20udGVuY2VudC5tbS9NaWNyb01zZy94bG9nIiwNCiAgICAgICAgIi9UZW5jZW50L01pY3JvTXNnL3hsb2ciLA0KICAgICAgICAiL1RlbmNlbnQvTWljcm9Nc2cvaGFuZGxlciIsDQogICAgICAgICIvQW5kcm9pZC9kYXRhL2NvbS50ZW5jZW50Lm1tL01pY3JvTXNnL3d4YW5ld2ZpbGVzIiwNCiAgICAgICAgIi9UZW5jZW50L01pY3JvTXNnL3NwbHRyYWNlIiwNCiAgICAgICAgIi9UZW5jZW50L01pY3JvTXNnL3Z1c2VyaWNvbiIsDQogICAgICAgICIvVGVuY2VudC9NaWNyb01zZy94eHh4eHgvYml6bXNnIiwNCiAgICAgICAgIi9UZW5jZW50L01pY3JvTXNnL3h4eHh4eC9mYXZvcml0ZSIsDQogICAgICAgICIvQW5kcm9pZC9kYXRhL2NvbS50ZW5jZW50Lm1tL01pY3JvTXNnL3h4eHh4eC9mYXZvcml0ZSIsDQogICAgICAgICIvVGVuY2VudC9NaWNyb01zZy94eHh4eHgvb3BlbmFwaSIsDQogICAgICAgICIvQW5kcm9pZC9kYXRhL2NvbS50ZW5jZW50Lm1tL01pY3JvTXNnL3h4eHh4eC9vcGVuYXBpIiwNCiAgICAgICAgIi9BbmRyb2lkL2RhdGEvY29tLnRlbmNlbnQubW0vY2FjaGUveHh4eHh4L29wZW5hcGlfY2FjaGUiLA0KICAgICAgICAiL0FuZHJvaWQvZGF0YS9jb20udGVuY2VudC5tbS9NaWNyb01zZy9jYXJkIiwNCiAgICAgICAgIi9UZW5jZW50L01pY3JvTXNnL3dhbGxldCIsDQogICAgICAgICIvQW5kcm9pZC9kYXRhL2NvbS50ZW5jZW50Lm1tL01pY3JvTXNnL3dhbGxldCIsDQogICAgICAgICIvVGVuY2VudC9NaWNyb01zZy9DYWNoZSIsDQogICAgICAgICIvVGVuY2VudC9NaWNyb01zZy9kaXNrY2FjaGUiLA0KICAgICAgICAiL1RlbmNlbnQvTWljcm9Nc2cvRmFpbE1zZ0ZpbGVDYWNoZSIsDQogICAgICAgICIvVGVuY2VudC9NaWNyb01zZy9XZWJ2aWV3Q2FjaGUiLA0KICAgICAgICAiL0FuZHJvaWQvZGF0YS9jb20udGVuY2VudC5tbS9maWxlcy9WaWRlb0NhY2hlIiwNCiAgICAgICAgIi9UZW5jZW50L01pY3JvTXNnL1dlYnZpZXdDYWNoZSIsDQogICAgICAgICIvQW5kcm9pZC9kYXRhL2NvbS50ZW5jZW50Lm1tL01pY3JvTXNnL3d4YWNhY2hlIiwNCiAgICAgICAgIi9UZW5jZW50L01pY3JvTXNnL3d4YWNhY2hlIg0KICAgIF0sDQogICAgImNhY2hlX2Vtb2ppIjogWw0KICAgICAgICAiL0FuZHJvaWQvZGF0YS9jb20udGVuY2VudC5tbS9NaWNyb01zZy94eHh4eHgvZW1vamkiDQogICAgXSwNCiAgICAib3RoZXJfY2FjaGUiOiBbDQogICAgICAgICIvVGVuY2VudC9NaWNyb01zZy9zbnNfYWRfbGFuZGluZ3BhZ2VzIiwNCiAgICAgICAgIi9BbmRyb2lkL2RhdGEvY29tLnRlbmNlbnQubW0vY2FjaGUvc25zX2FkX2xhbmRpbmdwYWdlcyIsDQogICAgICAgICIvQW5kcm9pZC9kYXRhL2NvbS50ZW5jZW50Lm1tL01pY3JvTXNnL3h4eHh4eC9pbWFnZSIsDQogICAgICAgICIvQW5kcm9pZC9kYXRhL2NvbS50ZW5jZW50Lm1tL01pY3JvTXNnL3d4YWZpbGVzLyIsDQogICAgICAgICIvQW5kcm9pZC9kYXRhL2NvbS50ZW5jZW50Lm1tL2NhY2hlL3h4eHh4eC9maW5kZXIvaW1hZ2UiLA0KICAgICAgICAiL1RlbmNlbnQvTWljcm9Nc2cveHh4eHh4L2ZpbmRlci9pbWFnZSIsDQogICAgICAgICIvQW5kcm9pZC9kYXRhL2NvbS50ZW5jZW50Lm1tL2NhY2hlL3h4eHh4eC9maW5kZXIvdmlkZW8iLA0KICAgICAgICAiL1RlbmNlbnQvTWljcm9Nc2cveHh4eHh4L2ZpbmRlci92aWRlbyIsDQogICAgICAgICIvQW5kcm9pZC9kYXRhL2NvbS50ZW5jZW50Lm1tL2NhY2hlL3h4eHh4eC9maW5kZXIvdG1wIiwNCiAgICAgICAgIi9UZW5jZW50L01pY3JvTXNnL3h4eHh4eC9maW5kZXIvdG1wIg0KICAgIF0sDQogICAgImZyaWVuZF9jYWNoZSI6IFsNCiAgICAgICAgIi9BbmRyb2lkL2RhdGEvY29tLnRlbmNlbnQubW0vTWljcm9Nc2cveHh4eHh4L3NucyIsDQogICAgICAgICIvQW5kcm9pZC9kYXRhL2NvbS50ZW5jZW50Lm1tL2NhY2hlL3h4eHh4eC9zbnMiLA0KICAgICAgICAiL1RlbmNlbnQvTWljcm9Nc2cveHh4eHh4L3NucyINCiAgICBdDQp9"
            // NO_WRAP decodes the text as one unbroken line. Any decode or parse failure is
            // caught, and the method returns null.
            return Gson().fromJson<PathListBean>(
                String(
                    Base64.decode(content, Base64.NO_WRAP),
                    charset = Charsets.UTF_8
                ), PathListBean::class.java
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    // Collects the 32-character account folder names under the WeChat data directories
    private fun initUser() {
        mmDirList.forEach { dir ->
            File("${Environment.getExternalStorageDirectory()}/${dir}").let { dirPath ->
                if (dirPath.exists() && dirPath.isDirectory) {
                    dirPath.listFiles()?.forEach { userName ->
                        if (userName.name.length == 32) {
                            userList.add(userName.name)
                        }
                    }
                }
            }
        }
    }

    private fun scanCache(otherCache: ArrayList<String>?) {
        // A null or empty path list still fires the callback, with the list just cleared by
        // onStartScan, so the listener hears from every category.
        if (otherCache?.size == 0 || otherCache.isNullOrEmpty()) {
            listener?.onOtherCacheFinish(otherList)
            return
        }
        otherCache.forEach { path ->
            val junkFile = "${Environment.getExternalStorageDirectory()}/${path}"
            // "xxxxxx" stands for each account folder
            if (path.contains("xxxxxx") && userList.isNotEmpty()) {
                userList.forEach {
                    // Each account in userList gets its own expanded path, so one entry can yield
                    // files from several accounts.
                    checkFiles(junkFile.replace("xxxxxx", it)) { file ->
                        val wxItemBean = WxItemBean(
                            OTHER_TYPE, file, file.length(),
                            file.lastModified() / (1000 * 60 * 60 * 24)
                        )
                        totalSize += file.length()
                        otherList.add(wxItemBean)
                    }
                }
            } else {
                // With no accounts found, a placeholder path is walked literally, does not exist,
                // and adds nothing. The fourth WxItemBean argument is whole days since the epoch:
                // 172,800,000 ms divided by 86,400,000 gives 2.
                checkFiles(junkFile) { file ->
                    val wxItemBean = WxItemBean(
                        OTHER_TYPE, file, file.length(),
                        file.lastModified() / (1000 * 60 * 60 * 24)
                    )
                    totalSize += file.length()
                    otherList.add(wxItemBean)
                }
            }
        }
        listener?.onOtherCacheFinish(otherList)
    }

    private fun scanEmoji(path: String?) {
        // Emoji scanning takes a single path: onStartScan passes only the first cache_emoji entry.
        if (path?.length == 0 || path.isNullOrEmpty()) {
            listener?.onEmojiFinish(emojiList)
            return
        }
        val junkFile = "${Environment.getExternalStorageDirectory()}/${path}"
        // The placeholder is tested on the full path here, which gives the same result as testing
        // the relative path.
        if (junkFile.contains("xxxxxx") && userList.isNotEmpty()) {
            userList.forEach {
                checkFiles(junkFile.replace("xxxxxx", it)) { file ->
                    val wxItemBean = WxItemBean(
                        EMOJI_TYPE, file, file.length(),
                        file.lastModified() / (1000 * 60 * 60 * 24)
                    )
                    totalSize += file.length()
                    emojiList.add(wxItemBean)
                }
            }
        } else {
            checkFiles(junkFile) { file ->
                val wxItemBean = WxItemBean(
                    EMOJI_TYPE, file, file.length(),
                    file.lastModified() / (1000 * 60 * 60 * 24)
                )
                totalSize += file.length()
                emojiList.add(wxItemBean)
            }
        }
        listener?.onEmojiFinish(emojiList)
    }

    /**
     * Same pattern as scanCache, applied to wx_junk entries, tagging items with JUNK_TYPE and
     * filling junkList.
     */
    private fun scanJunk(wxJunk: ArrayList<String>?) {
        if (wxJunk?.size == 0 || wxJunk.isNullOrEmpty()) {
            listener?.onJunkFinish(junkList)
            return
        }
        wxJunk.forEach { path ->
            val junkFile = "${Environment.getExternalStorageDirectory()}/${path}"
            if (path.contains("xxxxxx") && userList.isNotEmpty()) {
                userList.forEach {
                    checkFiles(junkFile.replace("xxxxxx", it)) { file ->
                        val wxItemBean = WxItemBean(
                            JUNK_TYPE, file, file.length(),
                            file.lastModified() / (1000 * 60 * 60 * 24)
                        )
                        totalSize += file.length()
                        junkList.add(wxItemBean)
                    }
                }
            } else {
                checkFiles(junkFile) { file ->
                    val wxItemBean = WxItemBean(
                        JUNK_TYPE, file, file.length(),
                        file.lastModified() / (1000 * 60 * 60 * 24)
                    )
                    totalSize += file.length()
                    junkList.add(wxItemBean)
                }
            }
        }
        listener?.onJunkFinish(junkList)
    }

    /**
     * Same pattern again for friend_cache entries, filling momentsList with MOMENTS_TYPE items.
     */
    private fun scanMoments(friendCache: ArrayList<String>?) {
        if (friendCache?.size == 0 || friendCache.isNullOrEmpty()) {
            listener?.onMomentsCacheFinish(momentsList)
            return
        }
        friendCache.forEach { path ->
            val junkFile = "${Environment.getExternalStorageDirectory()}/${path}"
            if (path.contains("xxxxxx") && userList.isNotEmpty()) {
                userList.forEach {
                    checkFiles(junkFile.replace("xxxxxx", it)) { file ->
                        val wxItemBean = WxItemBean(
                            MOMENTS_TYPE, file, file.length(),
                            file.lastModified() / (1000 * 60 * 60 * 24)
                        )
                        totalSize += file.length()
                        momentsList.add(wxItemBean)
                    }
                }
            } else {
                checkFiles(junkFile) { file ->
                    val wxItemBean = WxItemBean(
                        MOMENTS_TYPE, file, file.length(),
                        file.lastModified() / (1000 * 60 * 60 * 24)
                    )
                    totalSize += file.length()
                    momentsList.add(wxItemBean)
                }
            }
        }
        listener?.onMomentsCacheFinish(momentsList)
    }

    /**
     * Sums the size field of every entry given, without touching the shared total; for sizes 100
     * and 250 it returns 350. Title rows are counted too.
     */
    fun getSize(list: ArrayList<WxItemBean>): Long {
        // A local that shadows the field, so callers can total one category or any sublist.
        var totalSize = 0L
        list.forEach { totalSize += it.size }
        return totalSize
    }

    fun cleanAll() {
        // Launched without a dispatcher, so it runs on Dispatchers.Default. Each delete takes the
        // lock, so cleaning waits for any running scan to finish.
        GlobalScope.launch(block = {
            delete(junkList)
            delete(emojiList)
            delete(otherList)
            delete(momentsList)
        })
    }

    fun cleanEmoji() {
        GlobalScope.launch(block = {
            delete(emojiList)
        })
    }

    fun cleanJunk() {
        GlobalScope.launch(block = {
            delete(junkList)
        })
    }

    fun cleanMoments() {
        GlobalScope.launch(block = {
            delete(momentsList)
        })
    }

    fun cleanOther() {
        GlobalScope.launch(block = {
            delete(otherList)
        })
    }

    fun onStartScan() {
        // Decoded fresh on every scan; a null result ends the run at once and leaves the previous
        // lists untouched.
        val pathList = getPathList()
        if (pathList == null) {
            // Reports zero so the listener still gets its final callback when the path list cannot
            // be read.
            listener?.onAllFinish(0L)
            return
        }
        // The reset holds the same lock as delete and the scan coroutine, so it cannot clear a
        // list while another thread walks it.
        synchronized(this) {
            totalSize = 0L
            junkList.clear()
            emojiList.clear()
            otherList.clear()
            momentsList.clear()
        }
        // The walk touches the file system, so it runs off the calling thread, and every listener
        // callback arrives on a background thread.
        GlobalScope.launch(Dispatchers.Default) {
            // The lock is held for all four scans and the final callback, so totalSize is complete
            // and no clean runs mid-scan.
            synchronized(this@WxHelper) {
                scanJunk(pathList.wx_junk)
                scanEmoji(pathList.cache_emoji?.get(0))
                scanCache(pathList.other_cache)
                scanMoments(pathList.friend_cache)
                // Fired last, after every category callback, with the bytes summed across all four
                // lists.
                listener?.onAllFinish(totalSize)
            }
        }
    }
}
