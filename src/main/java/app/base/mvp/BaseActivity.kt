package app.base.mvp

import android.util.Log
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    private var logTag = javaClass.simpleName

    fun initLogTag(tag: String) {
        logTag = tag
    }

    // logs the method and line that reached this call
    fun logTrace() {
        val caller = Throwable().stackTrace[1]
        Log.d(logTag, "${caller.methodName}:${caller.lineNumber}")
    }
}
