// Stand-in for the video player SDK (not served here): the state a cast receiver reports (from
// its MediaStatus): time, duration, play state, volume, live window, tracks, ads.
package com.bitmovin.player.cast

import com.bitmovin.player.util.TimeUnits
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.MediaTrack

data class PlayerState(
    val currentTime: Double = 0.0,
    val duration: Double = 0.0,
    val isPlaying: Boolean = false,
    val isPaused: Boolean = false,
    val isStalled: Boolean = false,
    val isMuted: Boolean = false,
    val volume: Int = 0,
    val playbackRate: Float = 1f,
    val isLive: Boolean = false,
    val timeShift: Double = 0.0,
    val maxTimeShift: Double = 0.0,
    val latency: Double = 0.0,
    val audioBufferLength: Double = 0.0,
    val videoBufferLength: Double = 0.0,
    val isAd: Boolean = false,
    val isFinished: Boolean = false,
    val audioTracks: List<MediaTrack> = emptyList(),
    val textTracks: List<MediaTrack> = emptyList(),
    val activeTrackIds: List<Long> = emptyList()
) {
    companion object {
        fun from(status: MediaStatus?): PlayerState {
            if (status == null) return PlayerState()
            val live = status.liveSeekableRange != null || status.mediaInfo?.streamType == com.google.android.gms.cast.MediaInfo.STREAM_TYPE_LIVE
            return PlayerState(
                currentTime = status.streamPositionSeconds,
                duration = if (live) Double.POSITIVE_INFINITY else TimeUnits.millisecondsToSeconds(status.mediaInfo?.streamDuration ?: 0L),
                isPlaying = status.isActive,
                isPaused = status.playerState == MediaStatus.PLAYER_STATE_PAUSED,
                isStalled = status.isBuffering,
                isMuted = status.isMute,
                volume = status.volumePercent,
                playbackRate = status.playbackRate.toFloat(),
                isLive = live,
                timeShift = status.liveLatencySeconds,
                maxTimeShift = status.liveDurationSeconds,
                latency = -status.liveLatencySeconds,
                isAd = status.isPlayingAd,
                isFinished = status.isIdle,
                audioTracks = status.audioMediaTracks,
                textTracks = status.textMediaTracks,
                activeTrackIds = status.activeTrackIds?.toList().orEmpty()
            )
        }
    }
}

internal fun getAudioMediaTracks(status: MediaStatus?): List<MediaTrack> = status.audioMediaTracks

internal fun getTextMediaTracks(status: MediaStatus?): List<MediaTrack> = status.textMediaTracks
