package com.valnevex.guard.svideo.base

import app.service.FileUtils
import kotlinx.coroutines.CoroutineScope

/**
 * Deletes the files of all checked items in [datas].
 */
class VideoHelperCleanClosure(private val datas: List<VideoItemBean>) : suspend (CoroutineScope) -> Unit {

    /**
     * Only checked items are deleted, in list order; the scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        for (item in datas) {
            if (item.isChecked) {
                FileUtils.deletePath(item.path)
            }

        }
    }
}
