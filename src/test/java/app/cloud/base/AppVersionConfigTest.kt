package app.cloud.base

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppVersionConfigTest {

    @Test
    fun newUserSameVersionAndUpgradeReachTheirCallbacksOnMainLooper() {
        val calls = ArrayList<String>()
        val listener = object : AppVersionConfig.VersionListener {
            override fun onStart() { calls.add("start") }
            override fun onNewUser() { calls.add("new") }
            override fun onVersionChanged(oldVersion: Int, oldVersionName: String) {
                calls.add("changed $oldVersion $oldVersionName")
            }
        }
        val config = AppVersionConfig.instance
        config.checkVersion(10, "1.0", listener)
        assertEquals(emptyList<String>(), calls) // posted, not called in place
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("new"), calls)
        assertEquals(0, config.oldVersion)
        config.checkVersion(10, "1.0", listener)
        config.checkVersion(12, "1.2", listener)
        config.checkVersion(11, "1.1", listener)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("new", "start", "changed 10 1.0", "start"), calls)
        assertEquals(12, config.curVersion)
    }
}
