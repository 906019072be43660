/*
 * Callback that starts downloading one chapter. It sets the device-storage flag in AppConfig, then
 * builds a chapter download from the item's link source, chapter and profile. It then starts that
 * download on the observer's fragment.
 */
package com.fpt.fpttv.ui.offline

import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.data.model.entity.ChapterProfile
import com.fpt.fpttv.data.model.entity.DownloadItem
import kotlin.jvm.internal.Ref

class StartChapterDownload(
    private val profile: Ref.ObjectRef<*>,
    private val downloadItem: DownloadItem,
    private val observer: DownloadCollectionObserver
) : () -> Unit {
    override fun invoke() {
        AppConfig.INSTANCE.storageDevice = true
        val fragment = observer.fragment
        // The observer builds this only for an item with both.
        val linkItem = downloadItem.linkItem!!
        val chapterItem = downloadItem.chapterItem!!
        // The ref must hold a non-null ChapterProfile by invocation time, or this cast throws.
        val profile = this.profile.element as ChapterProfile

        val chapter = fragment.initDownloadChapter(fragment, linkItem.src, chapterItem, profile)
        fragment.startDownloadChapter(fragment, chapter, chapterItem.name)
    }
}
