// Stand-in for the video player SDK (not served here): playback on a cast receiver: commands go to
// the session's RemoteMediaClient, and the state is the receiver's last report. Changes of the
// receiver's play state are reported as CastPlaying, CastPaused, CastPlaybackFinished and
// CastTimeUpdated on the player's bus.
package com.bitmovin.player.m0.r

import android.os.Handler
import com.bitmovin.player.CastSessionController
import com.bitmovin.player.api.event.data.CastPausedEvent
import com.bitmovin.player.api.event.data.CastPlaybackFinishedEvent
import com.bitmovin.player.api.event.data.CastPlayingEvent
import com.bitmovin.player.api.event.data.CastTimeUpdatedEvent
import com.bitmovin.player.cast.CastStateFollower
import com.bitmovin.player.cast.PlayerState
import com.bitmovin.player.cast.messaging.CastEventBus
import com.bitmovin.player.events2.EventBus
import com.bitmovin.player.util.TimeUnits
import com.bitmovin.player.util.MainThread
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient

internal class PlaybackRendererImpl(
    private val castContext: CastContext,
    castEventBus: CastEventBus,
    private val sessionController: CastSessionController,
    private val mainHandler: Handler,
    private val eventBus: EventBus
) : CastStateFollower(castEventBus), PlaybackRenderer {
    override val isPlaying get() = state.isPlaying
    override val isPaused get() = state.isPaused
    override val isStalled get() = state.isStalled
    override val isMuted get() = state.isMuted
    override val isLive get() = state.isLive
    override var volume: Int
        get() = state.volume
        set(value) = command { it.setStreamVolume(value.coerceIn(0, 100) / 100.0) }
    override var playbackSpeed: Float
        get() = state.playbackRate
        set(value) = castEventBus.dispatchCommand("setPlaybackSpeed", value)
    override val currentTime get() = state.currentTime
    override val duration get() = state.duration
    override val timeShift get() = state.timeShift
    override val maxTimeShift get() = state.maxTimeShift

    override fun play() = command { it.play() }
    override fun pause() = command { it.pause() }
    override fun seek(time: Double) = command {
        it.seek(MediaSeekOptions.Builder().setPosition(TimeUnits.secondsToMillis(time)).build())
    }
    override fun timeShift(offset: Double) = castEventBus.dispatchCommand("timeShift", offset)
    override fun mute() = command { it.setStreamMute(true) }
    override fun unmute() = command { it.setStreamMute(false) }

    override fun onStateChanged(old: PlayerState, new: PlayerState) {
        when {
            new.isFinished && !old.isFinished -> eventBus.emitEvent(CastPlaybackFinishedEvent())
            new.isPlaying && !old.isPlaying -> eventBus.emitEvent(CastPlayingEvent())
            new.isPaused && !old.isPaused -> eventBus.emitEvent(CastPausedEvent())
        }
        if (new.currentTime != old.currentTime) eventBus.emitEvent(CastTimeUpdatedEvent())
    }

    /** Runs [action] on the receiver's media client when a session is connected. */
    private fun command(action: (RemoteMediaClient) -> Unit) {
        if (!sessionController.isSessionAvailable) return
        MainThread.runOnMainThread(mainHandler) {
            castContext.sessionManager.currentCastSession?.takeIf { it.isConnected }?.remoteMediaClient?.let(action)
        }
    }
}
