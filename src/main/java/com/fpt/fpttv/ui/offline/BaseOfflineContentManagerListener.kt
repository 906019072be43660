/*
 * Implements every OfflineContentManagerListener callback with an empty body, so it can be
 * registered wherever a listener is required while DRM, option, progress, completion, suspend and
 * resume events are all ignored.
 */
package com.fpt.fpttv.ui.offline

import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.offline.OfflineContentManagerListener
import com.bitmovin.player.offline.options.OfflineContentOptions

class BaseOfflineContentManagerListener: OfflineContentManagerListener {
    override fun onDrmLicenseUpdated(sourceItem: SourceItem) {
    }

    override fun onOptionsAvailable(sourceItem: SourceItem, offlineOptionEntries: OfflineContentOptions) {
    }

    override fun onCompleted(sourceItem: SourceItem, offlineOptionEntries: OfflineContentOptions) {
    }

    /**
     * Errors are dropped too, so a failed download reports nothing through this listener.
     */
    override fun onError(sourceItem: SourceItem, errorEvent: ErrorEvent) {
    }

    override fun onProgress(sourceItem: SourceItem, progress: Float) {
    }

    override fun onSuspended(sourceItem: SourceItem) {
    }

    override fun onResumed(sourceItem: SourceItem) {
    }

}
