package com.valnevex.guard.svideo.base

import app.service.FileUtils
import kotlinx.coroutines.CoroutineScope

/**
 * Deletes the files of all checked items in [datas].
 */
class VideoHelperCleanClosure(private val datas: List<VideoItemBean>) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        for (VideoItemBean in datas) {
            if (VideoItemBean.isChecked) {
                var s="${VideoItemBean.name}:::: ${VideoItemBean.size}-----${VideoItemBean.path}"
                val s1 = FileUtils.deletePath(VideoItemBean.path)
                val message = "clean: $s1"
            }

        }
    }
}
