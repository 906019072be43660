/*
 * Helpers for the offline download screens: a 48-hour age check on saved dates, a network
 * connectivity check, a choice of the directory that downloads are stored in, and conversion of a
 * stored LocalCollection and its chapters into an ItemDownloadCenter row. Storage selection writes
 * shared AppConfig state, and the package check reads it.
 */
package com.fpt.fpttv.ui.offline

import android.content.Context
import android.net.ConnectivityManager
import androidx.annotation.RequiresPermission
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.data.model.entity.TypeDetailVOD
import com.fpt.fpttv.data.model.other.toType
import java.io.File
import java.util.Calendar
import java.util.Date

class DownloadUtils {
    companion object {

        /**
         * Returns true when saveTime is more than 48 hours before now; a save made 50 hours ago
         * falls before the cutoff and counts as expired, while one made 47 hours ago does not.
         */
        fun checkDRMExperied(saveTime: Date): Boolean {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.HOUR, -48)
            val drmExpired = calendar.time
            return saveTime.before(drmExpired)
        }

        @RequiresPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
        @Suppress("DEPRECATION")
        fun checkNetworkConnected(context: Context): Boolean {
            val conManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // No active network yields false, and a network that is still connecting counts as
            // connected.
            val networkInfo = conManager.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnectedOrConnecting
        }

        /**
         * true selects internal app storage; false asks for the second external files directory,
         * which Android reports only when a secondary volume is available.
         */
        fun getStorage(context: Context, typeStorage: Boolean): File {
            return if (typeStorage)
                context.filesDir
            else {
                val storage = context.getExternalFilesDirs(null)
                if (storage.isNullOrEmpty() || storage.size < 2 || storage[1] == null) {
                    // When no second volume is usable, the flag is set and internal storage is
                    // returned; this method never clears the flag.
                    AppConfig.INSTANCE.storageDevice = true
                    context.filesDir
                } else {
                    storage[1]
                }
            }
        }

        /**
         * Builds a display row for one collection; saveTime must be non-null or the !! throws. An
         * empty listChapter leaves downloadState, the sizes and progress at the row's defaults.
         */
        fun convertToItemDownloadCenter(
            collection: LocalCollection,
            isEditMode: Boolean
        ): ItemDownloadCenter {
            val item = ItemDownloadCenter()
            if (isEditMode)
                // Outside edit mode, editMode keeps its default of 0.
                item.editMode = 2
            item.profileId = collection.profileId
            item.id = collection.id
            item.type = collection.type
            item.name = collection.name
            item.category = collection.category
            item.saveTime = collection.saveTime!!
            item.imgURL = collection.imgURL
            item.menuId = collection.detailMenuID
            item.totalChapter = collection.totalChapter
            item.mpa = collection.mpa
            item.chapterDownloading = AppApplication.INSTANCE.downloadManager.countChapterDownloading(collection.id)

            // Only single-film entries take the stored flag; every other type is treated as
            // watched.
            item.isWatched = collection.type != TypeDetailVOD.PHIM_LE.toType() || collection.isWatched

            if (collection.listChapter.isNotEmpty()) {
                // Combined state: 3 when every chapter is in state 3; otherwise 4 if any chapter is 4,
                // else 1 if any is 1, else 6 if any is 6, else 2
                var state = 2
                var isCompleted = true
                var hasStateSix = false

                // Other types aggregate all chapters: sizes are summed and chapterDownload is the
                // chapter count, so chapters of size 100 and 250 give size 350.
                if (item.type != TypeDetailVOD.PHIM_LE.toType()) {
                    var totalSize = 0f
                    var size = 0
                    collection.listChapter.forEach {
                        totalSize += it.totalSize
                        size += it.size
                    }
                    item.totalSize = totalSize
                    item.size = size
                    item.chapterDownload = collection.listChapter.size

                    for (chapter in collection.listChapter) {
                        if (chapter.downloadState != 3)
                            isCompleted = false

                        if (chapter.downloadState == 6)
                            hasStateSix = true

                        // Breaking on state 4 ends the scan early without changing the result,
                        // because that chapter already made isCompleted false and state 4 blocks
                        // the state-6 branch.
                        if (chapter.downloadState == 4) {
                            state = 4
                            break
                        } else if (chapter.downloadState == 1) {
                            state = 1
                        }
                    }
                } else {
                    item.chapterDownload = 1
                    // Single films use only the first chapter and return here, skipping the
                    // combined-state logic; listChapter is known to be non-empty, so first()
                    // cannot throw.
                    collection.listChapter.first()?.let {
                        item.downloadState = it.downloadState
                        item.progress = it.progress
                        item.size = it.size
                        item.totalSize = it.totalSize
                    }
                    return item
                }

                // With states [3, 6, 3], isCompleted is false, hasStateSix is true and state is 2,
                // so the row gets 6; with [3, 1, 6] it gets 1, because 1 outranks 6.
                if (isCompleted) {
                    state = 3
                } else if (hasStateSix && state == 2) {
                    state = 6
                }

                item.downloadState = state
            }
            return item
        }

        /**
         * Compares the package id stored in shared preferences with a fixed id; a missing entry
         * reads as empty and gives false.
         */
        fun isFoxy4(): Boolean {
            val packageId =
                AppConfig.INSTANCE.sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_PACKAGE_ID", "")
            return packageId == "157"// foxy4 product id
        }
    }


}
