/*
 * Creates a new download-finished listener for this player on every invocation.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.listener.OnDownloadFinishedListener

class DownloadFinishedListenerProvider(val player: AppPlayer2) : () -> OnDownloadFinishedListener {
    override fun invoke() = DownloadFinishedListener(this)
}
