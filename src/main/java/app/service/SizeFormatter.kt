package app.service

import java.util.Locale

object SizeFormatter {
    private val units = arrayOf("B", "KB", "MB", "GB", "TB")

    // number and unit, e.g. ["1.5", "MB"]
    fun format(size: Long?): Array<String> {
        var value = (size ?: 0L).toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return arrayOf(String.format(Locale.US, "%.1f", value), units[unit])
    }

    fun formatSize(size: Long): String = format(size).joinToString("")
}
