/*
 * Wraps the Bitmovin player's offline content manager for one LocalChapter. The constructor builds
 * a source from the chapter's url, adds a DRM configuration and title, then obtains a manager that
 * stores data at filePath under downloadID and reports to the given listener. deleteContent later
 * removes that content.
 */
package com.fpt.fpttv.ui.offline

import android.content.Context
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.offline.OfflineContentManager
import com.bitmovin.player.offline.OfflineContentManagerListener
import com.fpt.fpttv.player.drm.util.TodayDRMUtil

class OfflineItem {
    var id: String = ""
    var collectionId: String = ""
    var isHD = false
    var name: String = ""


    var offlineContentManager: OfflineContentManager? = null


    constructor(context: Context, chapter: LocalChapter, listener: OfflineContentManagerListener) {
        id = chapter.id
        collectionId = chapter.collectionID
        isHD = chapter.isHD
        name = chapter.name
        try {
            val source =
                SourceItem(chapter.url)
            val drm = TodayDRMUtil.createConfig()
            drm.let {
                source.addDRMConfiguration(it)
            }
            source.title = chapter.name
            val offlineContentManager = OfflineContentManager.getOfflineContentManager(
                source,
                chapter.filePath,
                chapter.downloadID,
                listener,
                context
            )
            this.offlineContentManager = offlineContentManager
        } catch (ex: Exception) {
            ex.message
        }


    }

    fun deleteContent() {
        offlineContentManager?.deleteAll()
    }

}
