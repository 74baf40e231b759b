package app.service

import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import java.io.File

object FileUtils {

    fun deleteRecursively(file: File): Boolean = file.deleteRecursively()

    fun deletePath(path: String?): Boolean = path != null && deleteRecursively(File(path))

    // size of a file, or of everything under a folder
    fun getSize(file: File): Long = file.walkTopDown().filter { it.isFile }.sumOf { it.length() }

    // root folders of the mounted storage volumes
    fun getVolumePaths(context: Context): Array<String>? {
        val paths = ArrayList<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val storageManager = context.getSystemService(StorageManager::class.java)
            storageManager?.storageVolumes?.forEach { volume ->
                if (volume.state == Environment.MEDIA_MOUNTED) volume.directory?.let { paths.add(it.absolutePath) }
            }
        }
        if (paths.isEmpty() && Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            paths.add(Environment.getExternalStorageDirectory().absolutePath)
        }
        return if (paths.isEmpty()) null else paths.toTypedArray()
    }
}
