/*
 * Gives ExoPlayer's action-file upgrade a download id built from a request's first stream key and
 * the content id.
 */
package com.bitmovin.player.offline.download

import com.bitmovin.player.offline.OfflineContent
import com.google.android.exoplayer2.offline.ActionFileUpgradeUtil.DownloadIdProvider
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.StreamKey

internal class OfflineContentIdProvider(
    private val offlineContent: OfflineContent
) : DownloadIdProvider {

    /**
     * A request without stream keys falls back to StreamKey(0, 0, 0), giving the content id
     * followed by "0:0:0".
     */
    override fun getId(request: DownloadRequest) = buildStreamKeyId(
        request.streamKeys.firstOrNull() ?: StreamKey(0, 0, 0),
        offlineContent
    )
}
