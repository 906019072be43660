/*
 * After a DASH manifest download, records its last redirect location on the player, which the
 * error log later reports; null events and other download types are ignored.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.data.DownloadFinishedEvent
import com.bitmovin.player.api.event.listener.OnDownloadFinishedListener
import com.bitmovin.player.config.network.HttpRequestType

class DownloadFinishedListener(private val provider: DownloadFinishedListenerProvider) : OnDownloadFinishedListener {
    override fun onDownloadFinished(event: DownloadFinishedEvent?) {
        if (event != null && event.downloadType == HttpRequestType.MANIFEST_DASH) {
            // With no redirect, this is an empty string, which replaces any earlier stored
            // location.
            val location = event.lastRedirectLocation ?: ""
            if (provider.player.redirectUrl != location)
                provider.player.redirectUrl = location
        }
    }
}
