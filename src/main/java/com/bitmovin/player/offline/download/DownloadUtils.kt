/*
 * Shared helpers for the download package: ids and cache keys formed by prefixing the content id
 * to a key or a "period:group:track" string, mapping of ExoPlayer download states to option entry
 * states, handler creation on a thread's looper, and content options wrapping a thumbnail entry.
 */
package com.bitmovin.player.offline.download

import android.os.Handler
import android.os.HandlerThread
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.getIdAsString
import com.bitmovin.player.offline.options.OfflineContentOptions
import com.bitmovin.player.offline.options.OfflineOptionEntryState
import com.bitmovin.player.offline.options.OfflineOptionEntryState.DELETING
import com.bitmovin.player.offline.options.OfflineOptionEntryState.DOWNLOADED
import com.bitmovin.player.offline.options.OfflineOptionEntryState.DOWNLOADING
import com.bitmovin.player.offline.options.OfflineOptionEntryState.FAILED
import com.bitmovin.player.offline.options.OfflineOptionEntryState.NOT_DOWNLOADED
import com.bitmovin.player.offline.options.OfflineOptionEntryState.SUSPENDED
import com.bitmovin.player.offline.options.OptionEntryFactory
import com.bitmovin.player.offline.options.ThumbnailOfflineOptionEntry
import com.bitmovin.player.offline.options.VideoOfflineOptionEntry
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.StreamKey
import java.util.UUID

internal fun buildCacheKey(
    cacheKey: String,
    offlineContent: OfflineContent
) = prefixWithContentId(cacheKey, offlineContent)

private fun streamKeyToString(streamKey: StreamKey): String {
    // Example: StreamKey(1, 2, 3) becomes "1:2:3".
    return "${streamKey.periodIndex}:${streamKey.groupIndex}:${streamKey.trackIndex}"
}

internal fun toStreamKeyId(streamKey: StreamKey): String = streamKeyToString(streamKey)

private fun prefixWithContentId(
    cacheKey: String,
    offlineContent: OfflineContent
): String {
    // The id is concatenated directly with no separator, e.g. id "abc" and key "thumb" give
    // "abcthumb".
    return "${offlineContent.getIdAsString()}${cacheKey}"
}

internal fun buildStreamKeyId(streamKey: StreamKey, offlineContent: OfflineContent): String {
    return prefixWithContentId(
        streamKeyToString(streamKey),
        offlineContent
    )
}

/**
 * The thread must already be started, because its looper is only available once it runs;
 * DownloadController starts it first.
 */
internal fun createHandler(handlerThread: HandlerThread) = Handler(handlerThread.looper)

/**
 * Wraps the given state in a single video entry with a random UUID id and StreamKey(0, 0, 0), no
 * audio or text entries, and the given thumbnail entry, so every call yields a distinct video id.
 */
internal fun createThumbnailOptions(
    state: OfflineOptionEntryState,
    entry: ThumbnailOfflineOptionEntry
): OfflineContentOptions {
    return OptionEntryFactory.createContentOptions(
        listOf(
            OptionEntryFactory.createVideoEntry(
                UUID.randomUUID().toString(),
                -1,
                null,
                null,
                null,
                -1,
                -1,
                -1,
                StreamKey(0, 0, 0),
                state
            )
        ),
        emptyList(),
        emptyList(),
        entry
    )
}

/**
 * Queued and restarting both map to SUSPENDED; any code not listed, such as a stopped download,
 * maps to NOT_DOWNLOADED.
 */
internal fun stateFromCode(status: Int): OfflineOptionEntryState {
    return when (status) {
        Download.STATE_QUEUED,
        Download.STATE_RESTARTING -> SUSPENDED
        Download.STATE_DOWNLOADING -> DOWNLOADING
        Download.STATE_COMPLETED -> DOWNLOADED
        Download.STATE_FAILED -> FAILED
        Download.STATE_REMOVING -> DELETING
        else -> NOT_DOWNLOADED
    }
}

/**
 * Keeps FAILED when a failed download is re-queued, e.g. FAILED with STATE_QUEUED stays FAILED,
 * while NOT_DOWNLOADED with STATE_QUEUED becomes SUSPENDED.
 */
internal fun resolveState(previousState: OfflineOptionEntryState, status: Int): OfflineOptionEntryState {
    return if (previousState == FAILED && status == Download.STATE_QUEUED) {
        FAILED
    } else {
        stateFromCode(status)
    }
}

/**
 * Reads only the first video option; an empty list or a first entry of another type throws.
 */
internal fun getVideoAction(offlineContentOptions: OfflineContentOptions) =
    (offlineContentOptions.videoOptions[0] as VideoOfflineOptionEntry).action
