/*
 * Fans out ExoPlayer requirement changes to every listener registered in DownloadManagerHolder and
 * then to the holder's download service, if one is set.
 */
package com.bitmovin.player.offline.download

import com.google.android.exoplayer2.scheduler.RequirementsWatcher

internal object RequirementsDispatcher : RequirementsWatcher.Listener {

    override fun onRequirementsStateChanged(
        requirementsWatcher: RequirementsWatcher,
        notMetRequirements: Int
    ) {

        for (listener in DownloadManagerHolder.requirementsListeners) {
            listener.onRequirementsStateChanged(requirementsWatcher, notMetRequirements)
        }

        // The service is notified after all listeners and only when the holder has one.
        DownloadManagerHolder.downloadService?.onRequirementsStateChanged(requirementsWatcher, notMetRequirements)
    }
}
