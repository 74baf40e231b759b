/*
 * Lists the kinds of cleanable items a scan can report; each constant carries a lowercase key, and
 * toString returns that key rather than the constant's name.
 */
package com.valnevex.guard.sweep.model

enum class ScanCategory(private val category: String) {
    CATEGORY_CACHE("category_cache"),        // 应用缓存
    CATEGORY_APK("category_apk"),            // 安装包文件
    CATEGORY_PROCESS("category_process"),    // 后台进程
    CATEGORY_JUNK("category_junk"),          // 系统垃圾
    CATEGORY_RESIDUAL("category_residual"),  // 卸载残留
    CATEGORY_LARGE_FILE("category_large_file"),
    CATEGORY_OTHER("category_other");        // 其他项目

    override fun toString(): String = category

    companion object
}
