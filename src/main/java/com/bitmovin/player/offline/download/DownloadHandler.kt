/*
 * Turns the track groups reported by a download helper into video, audio and text option entries,
 * and keeps a download state for each stream key in a lazily created StateStore. When entries are
 * marked for download, the handler builds one DownloadRequest per stream key, and entries marked
 * for deletion yield matching request ids, both named by getStreamKeyId. Download callbacks update
 * that store: DASH, HLS and SmoothStreaming go through updateStateFromDownload or
 * resetIfNotDownloaded, and WebVTT through inherited state flags, before a cancellation or
 * completion is reported. Stored track states reach the store through onTrackStatesLoaded, and
 * getOfflineOptions requires isLoaded to be true first.
 */
package com.bitmovin.player.offline.download

import android.content.Context
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.OfflineUtils
import com.bitmovin.player.offline.OptionEntryProvider
import com.bitmovin.player.offline.TrackOptionKey
import com.bitmovin.player.offline.options.AudioOfflineOptionEntry
import com.bitmovin.player.offline.options.OfflineContentOptions
import com.bitmovin.player.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.offline.options.OfflineOptionEntryState
import com.bitmovin.player.offline.options.OptionEntryFactory
import com.bitmovin.player.offline.options.TextOfflineOptionEntry
import com.bitmovin.player.offline.options.VideoOfflineOptionEntry
import com.bitmovin.player.offline.storage.TrackKeySource
import com.bitmovin.player.offline.storage.TrackState
import com.bitmovin.player.util.StreamingProtocol
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.TrackGroupArray

/**
 * Subclasses supply the mime type used for per-key requests and the mapping from a stored
 * TrackKeySource to a StreamKey, and may change how a group and format pair maps to a track index.
 */
internal abstract class DownloadHandler(
    offlineContent: OfflineContent,
    userAgent: String,
    context: Context,
    periodIndex: Int,
) : DownloadController(offlineContent, userAgent, context, periodIndex) {

    /**
     * Created on first access and cleared, not replaced, by release, so one instance holds every
     * stream key state for the handler's lifetime.
     */
    private val stateStore: StateStore by lazy {
        StateStore()
    }

    protected abstract val mimeType: String?

    /**
     * Creates the stream key for the given track key source.
     */
    protected abstract fun createStreamKey(trackKeySource: TrackKeySource<*>): StreamKey?

    protected open fun getTrackIndex(groupIndex: Int, formatIndex: Int): Int {
        // By default formatIndex is ignored, so all formats in a group share the group's index;
        // the result becomes the groupIndex of each TrackOptionKey.
        return groupIndex
    }

    protected override fun initialize() {
        // unused in here
    }

    /**
     * Walks every format of every group and sorts it by track type into three lists, attaching the
     * state stored for its key; formats of any other track type produce no entry.
     */
    private fun createOptionEntries(
        trackGroups: TrackGroupArray,
        periodIndex: Int,
    ): Triple<MutableList<VideoOfflineOptionEntry>, MutableList<AudioOfflineOptionEntry>, MutableList<TextOfflineOptionEntry>> {
        val videoOptions = mutableListOf<VideoOfflineOptionEntry>()
        val audioOptions = mutableListOf<AudioOfflineOptionEntry>()
        val textOptions = mutableListOf<TextOfflineOptionEntry>()

        for (groupIndex in 0 until trackGroups.length) {
            val trackGroup = trackGroups[groupIndex]
            for (formatIndex in 0 until trackGroup.length) {
                val format = trackGroup.getFormat(formatIndex)
                // For groups 2 and 0 with format 1, the default mapping gives group index 2 and
                // track index 1 in the key.
                val trackIndex = getTrackIndex(groupIndex = groupIndex, formatIndex = formatIndex)
                val trackKey = TrackOptionKey(
                    periodIndex = periodIndex,
                    groupIndex = trackIndex,
                    trackIndex = formatIndex,
                    trackType = TrackUtils.getTrackType(format),
                )
                // The stored state becomes the entry's selected value, so options reflect earlier
                // downloads and deletions.
                val state = stateStore.getOptionState(trackKey)
                when (TrackUtils.getTrackType(format)) {
                    C.TRACK_TYPE_AUDIO -> audioOptions.add(
                        OptionEntryFactory.createAudioEntry(
                            identifier = format.id,
                            bitrate = format.bitrate,
                            mimeType = format.sampleMimeType,
                            codecs = format.codecs,
                            language = format.language,
                            channelCount = format.channelCount,
                            sampleRate = format.sampleRate,
                            key = trackKey,
                            selected = state,
                        ),
                    )
                    C.TRACK_TYPE_VIDEO -> videoOptions.add(
                        OptionEntryFactory.createVideoEntry(
                            identifier = format.id,
                            bitrate = format.bitrate,
                            mimeType = format.sampleMimeType,
                            codecs = format.codecs,
                            language = format.language,
                            width = format.width,
                            height = format.height,
                            frameRate = format.frameRate,
                            key = trackKey,
                            selected = state,
                        ),
                    )
                    C.TRACK_TYPE_TEXT -> textOptions.add(
                        OptionEntryFactory.createTextEntry(
                            identifier = format.id,
                            bitrate = format.bitrate,
                            mimeType = format.sampleMimeType,
                            codecs = format.codecs,
                            language = format.language,
                            key = trackKey,
                            selected = state,
                        ),
                    )
                }
            }
        }
        return Triple(videoOptions, audioOptions, textOptions)
    }

    /**
     * Throws IllegalStateException through error() when called before loading has finished, which
     * also applies to updateStateFromDownload's fallback path.
     */
    override fun getOfflineOptions(): OfflineContentOptions {
        if (!isLoaded) {
            error("DownloadHandler not prepared")
        }
        val thumbnailOption = thumbnailEntry
        // Only period 0 is read here, and its entries are keyed with period 0.
        val trackGroups = downloadHelper.getTrackGroups(0)
        // With no track groups, the content is offered as a thumbnail-only option whose state is
        // stored under the stream key (0, 0, 0).
        return if (trackGroups == TrackGroupArray.EMPTY) {
            val state = stateStore.getState(StreamKey(0, 0, 0))
            createThumbnailOptions(state, thumbnailOption)
        } else {
            val (videoEntries, audioEntries, textEntries) = createOptionEntries(
                trackGroups = trackGroups,
                periodIndex = 0,
            )
            OptionEntryFactory.createOptions(
                videoOptions = videoEntries,
                audioOptions = audioEntries,
                textOptions = textEntries,
                thumbnailOption = thumbnailOption,
            )
        }
    }

    override fun release() {
        // The base class releases first, then the stored states are dropped, so a later
        // getOfflineOptions shows default states.
        super.release()
        stateStore.clear()
    }

    /**
     * Collects the stream keys of all entries whose action is DOWNLOAD; these feed the per-key
     * requests built in createDownloadRequests.
     */
    private fun getDownloadStreamKeys(options: OfflineContentOptions): List<StreamKey> {
        return TrackUtils.getStreamKeys(
            entries = OptionEntryProvider.getEntries(options),
            action = OfflineOptionEntryAction.DOWNLOAD,
        )
    }

    /**
     * Collects the stream keys of entries marked DELETE, which getDeleteKeys turns into request
     * ids.
     */
    private fun getDeleteStreamKeys(options: OfflineContentOptions): List<StreamKey> {
        return TrackUtils.getStreamKeys(
            entries = OptionEntryProvider.getEntries(options),
            action = OfflineOptionEntryAction.DELETE,
        )
    }

    /**
     * Resets the state of all stream keys of the download to not downloaded.
     * Returns true if any of them was in another state before.
     */
    private fun resetIfNotDownloaded(download: Download): Boolean {
        val keys = download.request.streamKeys
        // A request without stream keys covers the whole content, so every stored state is
        // discarded and the overall downloadState is reset, always counting as a change.
        return if (keys.isEmpty()) {
            stateStore.clear()
            downloadState = OfflineOptionEntryState.NOT_DOWNLOADED
            true
        } else {
            val states = keys.map {
                stateStore.getState(it)
            }
            // The check runs before the reset below; for keys stored as DOWNLOADED and
            // NOT_DOWNLOADED it yields true.
            val hasStateChanged = states.any {
                it != OfflineOptionEntryState.NOT_DOWNLOADED
            }
            keys.forEach {
                stateStore.setState(it, OfflineOptionEntryState.NOT_DOWNLOADED)
            }
            hasStateChanged
        }
    }

    override fun removeDownload(download: Download) {
        TrackUtils.logger.debug("Download ${download.request.id} removed")
        super.removeDownload(download)
        // For adaptive formats, notification continues only when the reset reports no earlier
        // state; for WebVTT, only when the inherited hasStateChanged flag is false; any other mime
        // type always continues.
        val trackChanged: Boolean = when (download.request.mimeType) {
            StreamingProtocol.Dash.mimeType,
            StreamingProtocol.Hls.mimeType,
            StreamingProtocol.SmoothStreaming.mimeType
            -> !resetIfNotDownloaded(download)

            StreamingProtocol.SubtitleFormat.WebVtt.mimeType
            -> !hasStateChanged

            else -> true
        }
        if (!trackChanged) return
        // A skipped progress tracker turns the removal into a cancellation; otherwise it is
        // reported as completion.
        if (progressTracker.isSkipped) {
            notifyCancelled()
        } else {
            onDownloadComplete()
        }
    }

    override fun handleDownloadState(download: Download) {
        // The base class handles the download first, so inherited state such as the WebVTT flags
        // is already updated when the branch below reads it.
        super.handleDownloadState(download)
        TrackUtils.logger.debug("Download changed for ${download.request.id} to ${download.state}")
        // Mirrors removeDownload: adaptive formats go through updateStateFromDownload, WebVTT
        // through the inherited updateDownloadState, and any other mime type always continues.
        val trackChanged: Boolean = when (download.request.mimeType) {
            StreamingProtocol.Dash.mimeType,
            StreamingProtocol.Hls.mimeType,
            StreamingProtocol.SmoothStreaming.mimeType
            -> !updateStateFromDownload(download)

            StreamingProtocol.SubtitleFormat.WebVtt.mimeType
            -> !updateDownloadState(download)

            else -> true
        }
        if (!trackChanged) return
        // Any state other than completed, queued or downloading is reported as a
        // cancellation.
        if (download.state != Download.STATE_COMPLETED &&
            download.state != Download.STATE_QUEUED &&
            download.state != Download.STATE_DOWNLOADING
        ) {
            notifyCancelled()
        }
    }

    override fun createDownloadRequests(offlineContentOptions: OfflineContentOptions): List<DownloadRequest> {
        val downloadStreamKeys = getDownloadStreamKeys(offlineContentOptions)
        // Keeps the base requests and appends one request per stream key marked for download, each
        // under its own id so it can be tracked and removed on its own.
        return super.createDownloadRequests(offlineContentOptions).toMutableList().apply {
            // Built once and shared by every appended request.
            val customData = OfflineUtils.createCustomData(
                offlineContent = offlineContent,
                contentType = contentType,
            )
            downloadStreamKeys.forEach { key ->
                add(
                    DownloadRequest(
                        /* id = */
                        getStreamKeyId(key),
                        /* uri = */
                        sourceUri,
                        /* mimeType = */
                        mimeType,
                        /* streamKeys = */
                        listOf(key),
                        /* keySetId = */
                        null,
                        /* customCacheKey = */
                        null,
                        /* data = */
                        customData,
                    ),
                )
            }
        }
    }

    override fun getDeleteKeys(offlineContentOptions: OfflineContentOptions): List<String> {
        val downloadStreamKeys = getDeleteStreamKeys(offlineContentOptions)
        // Uses the same getStreamKeyId naming as createDownloadRequests, so each id matches a
        // request created earlier for that key.
        return super.getDeleteKeys(offlineContentOptions).toMutableList().apply {
            addAll(downloadStreamKeys.map {
                getStreamKeyId(it)
            })
        }
    }

    /**
     * Update state store from given download.
     * Returns true if the state of any stream key changed.
     */
    private fun updateStateFromDownload(download: Download): Boolean {
        // A request without stream keys stands for the whole content, so the keys of all current
        // option entries are used instead; this calls getOfflineOptions and needs the handler to
        // be loaded.
        val keys = download.request.streamKeys.ifEmpty {
            OptionEntryProvider.getEntries(getOfflineOptions()).map(OptionEntryFactory::toStreamKey)
        }
        var hasDownloadChanged = false
        keys.forEach { key ->
            val previousState = stateStore.getState(key)
            val state = resolveState(previousState, download.state)
            // Once set the flag stays true, so with two keys where only the second changes state,
            // the result is still true.
            if (hasDownloadChanged || previousState != state) hasDownloadChanged = true
            // Written for every key even when unchanged, so each key ends up with the state
            // resolved from this download.
            stateStore.setState(key, state)
        }
        return hasDownloadChanged
    }

    /**
     * Rebuilds stored states for tracks saved earlier, skipping ignored entries and any whose
     * TrackKeySource yields no stream key.
     */
    override fun onTrackStatesLoaded(trackStates: Array<TrackState?>) {
        trackStates
            .filterNotNull()
            .filterNot { isIgnoredTrackState(it) }
            .associate {
                // associate keeps the last pair for a repeated stream key, so two track states
                // mapping to the same key leave only the later state.
                Pair(createStreamKey(it.trackKeySource), stateFromCode(it.stateCode))
            }.filterKeys { it != null }.forEach {
                // The non-null assertion holds because null keys were filtered out just above.
                stateStore.setState(it.key!!, it.value)
            }
    }
}
