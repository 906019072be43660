package com.fpt.fpttv.ui.detail

import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.data.model.entity.ChapterProfile
import com.fpt.fpttv.data.model.entity.DownloadItem

import kotlin.jvm.internal.Ref

/**
 * A deferred chapter download. The profile is read from the ref when invoked, so a value set after
 * construction is used.
 */
class DownloadChapterAction(
    private val profile: Ref.ObjectRef<ChapterProfile?>,
    private val item: DownloadItem,
    private val observer: DownloadObserver
) : () -> Unit {
    override fun invoke() {
        // The storage-device flag is set before the chapter is built.
        AppConfig.INSTANCE.setStorageDevice(true)
        val chapter = observer.fragment.initDownloadChapter(
            item.linkItem.src,
            item.chapterItem,
            profile.element
        )
        observer.fragment.startDownloadChapter(chapter, item.chapterItem.name)
    }

}
