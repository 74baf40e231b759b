package app.service

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.valnevex.guard.app.HighApp

class PackageHelper {
    val packageManager: PackageManager
        get() = HighApp.context.packageManager

    fun getPackageLabel(packageName: String): String? = try {
        packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString()
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    fun isPackageInstalled(packageName: String): Boolean = try {
        packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    // application info of an apk file, with its paths set so that label and icon load from the file
    fun getApkInfo(path: String): ApplicationInfo? {
        val info = packageManager.getPackageArchiveInfo(path, 0)?.applicationInfo ?: return null
        info.sourceDir = path
        info.publicSourceDir = path
        return info
    }

    fun getApkPackageName(path: String): String? = packageManager.getPackageArchiveInfo(path, 0)?.packageName

    companion object {
        val instance: PackageHelper by lazy { PackageHelper() }
    }
}
