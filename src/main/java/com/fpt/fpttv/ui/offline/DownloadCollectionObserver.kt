/*
 * Handles each DownloadItem that the observed LiveData emits. It picks one profile of the chapter,
 * chooses a directory with room for it, and asks the fragment to build and start the download.
 * AppConfig.INSTANCE is the shared state here. isDownloadHD steers the profile choice.
 * isStorageDevice is both read and written, so a storage choice made for one download carries over
 * to later ones. A chapter with no profiles, no usable removable volume, or a directory without
 * enough room each ends in an alert dialog instead of a download.
 */
package com.fpt.fpttv.ui.offline

import androidx.lifecycle.Observer
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.extension.showAlertDialog
import com.fpt.fpttv.data.model.entity.ChapterProfile
import com.fpt.fpttv.data.model.entity.DownloadItem
import java.io.File
import kotlin.jvm.internal.Ref
import vn.belvelin.truyenhinh.foxy.R

/**
 * The collection screen's answer to a chapter's download link (its view model's vodLink): picks the
 * chapter's quality, checks where it can be stored, and starts the download there.
 */
class DownloadCollectionObserver(val fragment: DownloadCollectionFragment) : Observer<DownloadItem> {
    override fun onChanged(it: DownloadItem?) {
        if (it == null) return
        val downloadItem = it

        with(downloadItem) {
            // Nothing happens for a null result, a missing link or chapter, or an empty
            // source url.
            if (linkItem == null || chapterItem == null || linkItem.src == "") return

            // Only chapters with isD2G set go further; any other chapter is dropped without a
            // message.
            if (chapterItem.isD2G) {
                // Every step below needs the fragment's context, so a detached fragment (null
                // context) drops the emission silently.
                fragment.context?.let {
                    if (chapterItem.profiles.isEmpty()) {
                        showAlertDialog(
                            context = it,
                            isCancelable = true,
                            message = "Có lỗi xảy ra.\n" +
                                    "Profile download not exists",
                            actionRes = R.string.close_dialog,
                            actionCallBack = {}
                        )
                        // let is inline, so this return leaves onChanged itself, not just the
                        // lambda.
                        return
                    }

                    // The default is the last profile. The loop then picks 720p when HD
                    // downloads are on and 480p otherwise, and the last match wins. For
                    // example, with [360p, 480p, 720p] and HD off, 480p is chosen. If
                    // nothing matches, the last profile stays.
                    val profile = Ref.ObjectRef<ChapterProfile>()
                    // The emptiness check above keeps this index at 0 or more.
                    profile.element = chapterItem.profiles[chapterItem.profiles.size - 1]

                    for (p in chapterItem.profiles) {
                        if (AppConfig.INSTANCE.isDownloadHD && p.resolution == "720p")
                            profile.element = p
                        else if (!AppConfig.INSTANCE.isDownloadHD && p.resolution == "480p")
                            profile.element = p
                    }

                    // An unparseable size becomes 0, so the free-space checks below then
                    // only require more than 0 bytes.
                    val chapterSize = profile.element.size.toLongOrNull() ?: 0L

                    // Read once and used twice: for the volume-count check and for picking dirs[1]
                    // below.
                    val dirs: Array<File>? = it.getExternalFilesDirs(null)

                    // Index 1 of getExternalFilesDirs is the secondary external volume.
                    // When device storage is not chosen and no such volume exists, the
                    // user is offered internal storage if it has room. Agreeing sets
                    // isStorageDevice for later downloads too, then starts this one.
                    if (!AppConfig.INSTANCE.isStorageDevice && (dirs == null || dirs.size < 2)) {
                        // The comparison is strict. A chapter of 500000000 bytes needs at least
                        // 500000001 free bytes before internal storage is offered.
                        if (it.filesDir.freeSpace > chapterSize) {
                            // The ObjectRef itself is passed to the callback, so it downloads the
                            // profile chosen above.
                            showAlertDialog(
                                context = it,
                                isCancelable = true,
                                message = R.string.dialog_cannot_access_sdcard_change_to_device,
                                actionRes = R.string.dialog_agree,
                                cancelRes = R.string.dialog_cancel,
                                actionCallBack = StartChapterDownload(profile, downloadItem, this@DownloadCollectionObserver)
                            )
                        } else {
                            // Internal storage lacks room as well, so this dialog only informs and
                            // nothing is downloaded.
                            showAlertDialog(
                                context = it,
                                isCancelable = true,
                                message = R.string.dialog_cannot_access_sdcard,
                                actionRes = R.string.close_dialog,
                                actionCallBack = {}
                            )
                        }
                    } else {

                        // Once device storage is chosen, the internal files directory is used
                        // whatever volumes exist.
                        val dir = if (AppConfig.INSTANCE.isStorageDevice) {
                            it.filesDir
                        } else {
                            // Entries of getExternalFilesDirs can be null when a volume is
                            // unavailable. In that case this download falls back to
                            // internal storage and isStorageDevice is switched on without
                            // asking.
                            if (dirs != null && dirs.size >= 2 && dirs[1] != null) {
                                dirs[1]
                            } else {
                                AppConfig.INSTANCE.isStorageDevice = true
                                it.filesDir
                            }
                        }

                        // Same strict test as above, now against the chosen directory; exactly
                        // equal free space counts as too little.
                        if (dir.freeSpace > chapterSize) {
                            // The chapter is built from the link's src, the chapter and the chosen
                            // profile, then handed to startDownloadChapter. Both calls take the
                            // fragment as their first argument.
                            val chapter = fragment.initDownloadChapter(
                                fragment,
                                linkItem.src,
                                chapterItem,
                                profile.element
                            )
                            fragment.startDownloadChapter(
                                fragment,
                                chapter,
                                chapterItem.name
                            )
                        } else {
                            showAlertDialog(
                                context = it,
                                isCancelable = true,
                                message = R.string.dialog_not_enough_space,
                                actionRes = R.string.close_dialog,
                                actionCallBack = {}
                            )
                        }
                    }
                }
            }
        }
    }
}
