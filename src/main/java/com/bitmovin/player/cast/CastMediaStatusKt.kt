/*
 * Read a possibly null Cast MediaStatus as player-side values: seconds, volume percent, play-state
 * flags and track lists. Each property tolerates a null receiver and falls back to zero, false, an
 * empty list or a default. Track lists filter the media info tracks by type and map them to player
 * tracks, and the active-track lookups match those tracks against the status's active track ids.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.config.track.AudioTrack
import com.bitmovin.player.config.track.SubtitleTrack
import com.bitmovin.player.config.track.Track
import com.bitmovin.player.media.loader.CastMediaLoader
import com.bitmovin.player.util.TimeUnits
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.MediaTrack

val MediaStatus?.streamPositionSeconds: Double get() = if (this != null) TimeUnits.millisecondsToSeconds(this.streamPosition) else 0.0

// A missing status counts as idle
internal val MediaStatus?.isIdle get() = this == null || this.playerState == MediaStatus.PLAYER_STATE_IDLE && this.idleReason == MediaStatus.IDLE_REASON_FINISHED

/**
 * Scales the stream volume by 100 and truncates the result, so 0.456 becomes 45. A null status or
 * a null volume gives 0.
 */
internal val MediaStatus?.volumePercent get() = (this?.streamVolume?.times(100))?.toInt() ?: 0

internal val MediaStatus?.liveDurationSeconds: Double get() {
    val range = this?.liveSeekableRange
        ?: return 0.0

    return TimeUnits.millisecondsToSeconds(minOf(range.startTime - range.endTime, 0))
}

internal val MediaStatus?.liveLatencySeconds: Double get() {
    if (this == null) {
        return 0.0
    }

    val range = this.liveSeekableRange
        ?: return 0.0
    
    return TimeUnits.millisecondsToSeconds(minOf(this.streamPosition - range.endTime, 0))
}

/**
 * Buffering counts as active along with playing. A null status compares unequal to both states, so
 * it is never active.
 */
internal val MediaStatus?.isActive get() = this?.playerState == MediaStatus.PLAYER_STATE_PLAYING || this?.playerState == MediaStatus.PLAYER_STATE_BUFFERING

internal val MediaStatus?.isBuffering get() = this?.playerState == MediaStatus.PLAYER_STATE_BUFFERING

internal val MediaStatus?.audioMediaTracks: List<MediaTrack> get() = this?.mediaInfo?.mediaTracks.orEmpty().filter { mediaTrack ->
    mediaTrack.type == MediaTrack.TYPE_AUDIO
}

/**
 * Keeps text tracks whose subtype is subtitles, captions or unknown. Text tracks of any other
 * subtype are dropped.
 */
internal val MediaStatus?.textMediaTracks: List<MediaTrack> get() = this?.mediaInfo?.mediaTracks.orEmpty().filter { mediaTrack ->
    val textMediaTrackSubtypes = listOf(
        MediaTrack.SUBTYPE_SUBTITLES,
        MediaTrack.SUBTYPE_CAPTIONS,
        MediaTrack.SUBTYPE_UNKNOWN
    )

    mediaTrack.type == MediaTrack.TYPE_TEXT && mediaTrack.subtype in textMediaTrackSubtypes
}

val MediaStatus?.audioTracks: List<AudioTrack> get() = this.audioMediaTracks.map { it.toAudioTrack() }

val MediaStatus?.subtitleTracks: List<SubtitleTrack> get() = this.textMediaTracks.map { it.toSubtitleTrack() }

/**
 * Returns the first track whose id, parsed as a Long, is in the status's active id list. Tracks
 * without an id are skipped, and a non-numeric id makes toLong throw.
 */
private fun <T : Track> MediaStatus?.findActiveTrack(tracks: List<T>) = tracks.firstOrNull {
    it.id != null && this?.activeTrackIds?.contains(it.id.toLong()) == true
}

internal fun MediaStatus?.findActiveAudioTrack(availableAudioTracks: List<AudioTrack>) = this.findActiveTrack(availableAudioTracks)

/**
 * When nothing matches, including when the status is null, this returns the loader's default
 * subtitle track instead of null.
 */
internal fun MediaStatus?.findActiveSubtitleTrack(availableSubtitleTracks: List<SubtitleTrack>) = (this.findActiveTrack(availableSubtitleTracks)) ?: CastMediaLoader.defaultSubtitleTrack
