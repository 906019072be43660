/*
 * Helpers for DrmDownloadTask: null-tolerant Pair accessors, DASH lookups by StreamKey indices,
 * and searches for the first Format carrying DRM init data. Smooth Streaming manifests are
 * searched in stream element order. DownloadHelper track groups are searched by period, then
 * group, then track, so the earliest match wins.
 */
package com.bitmovin.player.offline.service.drm

import android.util.Pair
import com.bitmovin.player.offline.OfflineContent
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest
import org.slf4j.LoggerFactory

object FormatUtils {
    /**
     * The logger is named after DrmDownloadTask, so messages from getLogger appear under that
     * class.
     */
    private val LOG = LoggerFactory.getLogger(DrmDownloadTask::class.java)

    fun <F, S> getFirstValue(pair: Pair<F, S>?): F? = pair?.first
    fun <F, S> getSecondValue(pair: Pair<F, S>?): S? = pair?.second

    fun getDrmFormat(manifest: SsManifest): Format? {
        val allFormats = manifest.streamElements.flatMap { it.formats.toList() }
        return allFormats.firstOrNull { it.drmInitData != null }
    }

    /**
     * The key's indices are used directly on period, adaptation set and representation, so an
     * out-of-range index throws rather than yielding null.
     */
    fun getRepresentation(dashManifest: DashManifest, streamKey: StreamKey) =
        dashManifest.getPeriod(streamKey.periodIndex).adaptationSets[streamKey.groupIndex]
                   .representations[streamKey.trackIndex]

    fun getAdaptationType(dashManifest: DashManifest, streamKey: StreamKey) =
        dashManifest.getPeriod(streamKey.periodIndex).adaptationSets[streamKey.groupIndex].type

    /**
     * mapNotNull searches every period before firstOrNull picks the match from the lowest-numbered
     * one.
     */
    fun getFormatFromHelper(helper: DownloadHelper): Format? {
        return (0 until helper.periodCount).mapNotNull {
            findFormatInArray(helper.getTrackGroups(it))
        }.firstOrNull()
    }

    private fun findFormatInArray(trackGroupArray: TrackGroupArray): Format? {
        return (0 until trackGroupArray.length)
            .map { trackGroupArray.get(it) }
            .mapNotNull { findDrmFormatInGroup(it) }
            .firstOrNull()
    }

    private fun findDrmFormatInGroup(group: TrackGroup): Format? {
        // find stops at the first track whose format has non-null drmInitData, and that format is
        // then fetched again by its index.
        return (0 until group.length)
            .find { group.getFormat(it).drmInitData != null }
            ?.let { group.getFormat(it) }
    }

    fun getLogger() = LOG

    /**
     * Track checking is always on here, and the given keys are passed through unchanged.
     */
    fun createTask(offlineContent: OfflineContent, userAgent: String, streamKeys: List<StreamKey>) =
        DrmDownloadTask(offlineContent, userAgent, checkTracks = true, streamKeys = streamKeys)
}
