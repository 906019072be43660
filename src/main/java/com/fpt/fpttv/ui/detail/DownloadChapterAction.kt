package com.fpt.fpttv.ui.detail

import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.data.model.entity.ChapterProfile
import com.fpt.fpttv.data.model.entity.DownloadItem

/**
 * A deferred chapter download with the chosen profile, started when the storage dialog is agreed.
 */
class DownloadChapterAction(
    private val profile: ChapterProfile,
    private val item: DownloadItem,
    private val fragment: DetailVODFragment
) : () -> Unit {
    override fun invoke() {
        // The storage-device flag is set before the chapter is built.
        AppConfig.INSTANCE.setStorageDevice(true)
        val chapter = fragment.initDownloadChapter(
            item.linkItem!!.src,
            item.chapterItem!!,
            profile
        )
        fragment.startDownloadChapter(chapter, item.chapterItem.name)
    }

}
