/*
 * Builds media sources that load one subtitle file as a single sample, using ExoPlayer's
 * single-sample loading but handing out SubtitleMediaPeriod instances. The nested Factory creates
 * a source from a subtitle and a duration, and the player then gets periods from that source
 * through createPeriod.
 */
package com.bitmovin.player.exoplayer

import com.bitmovin.player.exoplayer.source.SubtitleMediaPeriod
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.upstream.Allocator
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy

/**
 * Extension of the SingleSampleMediaSource that creates SubtitleMediaPeriod.
 */
class SubtitleMediaSource internal constructor(
    trackId: String?,
    subtitle: MediaItem.Subtitle,
    dataSourceFactory: DataSource.Factory,
    durationUs: Long,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    treatLoadErrorsAsEndOfStream: Boolean,
    tag: Any?
) : SingleSampleMediaSource(
    trackId, subtitle, dataSourceFactory, durationUs, loadErrorHandlingPolicy,
    treatLoadErrorsAsEndOfStream, tag
) {

    /**
     * Each new period gets the dataSpec, format, duration and error settings held by the parent
     * class. allocator and startPositionUs are not used. createEventDispatcher(id) ties the
     * period's load events to that period id.
     */
    override fun createPeriod(id: MediaSource.MediaPeriodId, allocator: Allocator, startPositionUs: Long): SubtitleMediaPeriod {
        return SubtitleMediaPeriod(
            dataSpec, dataSourceFactory, transferListener, format, durationUs, loadErrorHandlingPolicy,
            createEventDispatcher(id), treatLoadErrorsAsEndOfStream
        )
    }

    override fun getInitialTimeline(): Timeline? = null

    override fun isSingleWindow(): Boolean = true

    internal class Factory(dataSourceFactory: DataSource.Factory) :
        SingleSampleMediaSource.Factory(dataSourceFactory) {
        /**
         * Copies the factory's configured trackId, error policy, end-of-stream flag and tag into
         * the new source.
         */
        override fun createMediaSource(subtitle: MediaItem.Subtitle, durationUs: Long): SubtitleMediaSource {
            return SubtitleMediaSource(
                trackId,
                subtitle,
                dataSourceFactory,
                durationUs,
                loadErrorHandlingPolicy,
                treatLoadErrorsAsEndOfStream,
                tag
            )
        }
    }
}
