// Stand-in for the video player SDK (not served here): the local player's playback state and clock.
// A loaded source becomes ready (ReadyEvent) and plays when asked or when autoplay is on; the
// position advances with the clock at the playback speed, is reported every 250 ms
// (TimeChangedEvent) and ends a VOD source (PlaybackFinishedEvent). Live sources follow the live
// edge: pausing or time-shifting moves playback behind it, within the live window. No picture or
// sound is decoded.
package com.bitmovin.player.component.playback

import android.os.Handler
import android.os.SystemClock
import com.bitmovin.player.api.event.data.MutedEvent
import com.bitmovin.player.api.event.data.PausedEvent
import com.bitmovin.player.api.event.data.PlayEvent
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.data.PlayingEvent
import com.bitmovin.player.api.event.data.ReadyEvent
import com.bitmovin.player.api.event.data.SeekEvent
import com.bitmovin.player.api.event.data.SeekedEvent
import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.bitmovin.player.api.event.data.TimeShiftEvent
import com.bitmovin.player.api.event.data.TimeShiftedEvent
import com.bitmovin.player.api.event.data.UnmutedEvent
import com.bitmovin.player.component.stream.StreamInfo
import com.bitmovin.player.core.BasePlayerComponent
import com.bitmovin.player.events2.EventBus
import com.bitmovin.player.license.CastStateStore
import com.bitmovin.player.m0.r.PlaybackRenderer

internal class PlaybackManager(
    private val mainHandler: Handler,
    private val eventBus: EventBus,
    private val store: CastStateStore
) : BasePlayerComponent(), PlaybackRenderer {
    private var stream: StreamInfo? = null
    private var playing = false
    private var playRequested = false
    /** VOD: the position (s) at [anchorMs]; live: the time shift (s, <= 0) at [anchorMs]. */
    private var anchorValue = 0.0
    private var anchorMs = 0L
    private var muted = false
    private var speed = 1f
    private val ticker = object : Runnable {
        override fun run() = tick()
    }

    val isReady: Boolean get() = stream != null

    override val isPlaying: Boolean get() = playing
    override val isPaused: Boolean get() = isReady && !playing
    override val isStalled: Boolean get() = false
    override val isMuted: Boolean get() = muted
    override val isLive: Boolean get() = stream?.isLive == true

    override var volume: Int = 100
        set(value) {
            field = value.coerceIn(0, 100)
        }

    override var playbackSpeed: Float
        get() = speed
        set(value) {
            if (value <= 0f) return
            rebase()
            speed = value
        }

    override val duration: Double get() = stream?.duration ?: 0.0

    override val maxTimeShift: Double
        get() {
            val info = stream ?: return 0.0
            val shiftable = store.config.playbackConfiguration?.isTimeShiftEnabled != false
            return if (info.isLive && shiftable) -info.liveWindow else 0.0
        }

    override val timeShift: Double
        get() {
            if (!isLive) return 0.0
            val elapsed = (now() - anchorMs) / 1000.0
            // Playing at normal speed keeps the distance to the live edge; a paused stream falls
            // behind it, a faster one catches up.
            val shift = if (playing) anchorValue + elapsed * (speed - 1) else anchorValue - elapsed
            return shift.coerceIn(maxTimeShift, 0.0)
        }

    override val currentTime: Double
        get() {
            val info = stream ?: return 0.0
            if (info.isLive) return System.currentTimeMillis() / 1000.0 - info.liveEdgeOffset + timeShift
            val elapsed = if (playing) (now() - anchorMs) / 1000.0 * speed else 0.0
            return (anchorValue + elapsed).coerceIn(0.0, info.duration)
        }

    /** A loaded source: playback starts at the source's start offset and is ready. */
    fun onStreamLoaded(info: StreamInfo, startOffset: Double) {
        stream = info
        playing = false
        anchorValue = if (info.isLive) startOffset.coerceIn(-info.liveWindow, 0.0) else startOffset.coerceIn(0.0, info.duration)
        anchorMs = now()
        eventBus.emitEvent(ReadyEvent())
        if (playRequested || store.config.playbackConfiguration?.isAutoplayEnabled == true) {
            playRequested = false
            play()
        }
    }

    fun onUnloaded() {
        mainHandler.removeCallbacks(ticker)
        stream = null
        playing = false
        playRequested = false
        anchorValue = 0.0
    }

    override fun play() {
        val info = stream
        if (info == null) {
            playRequested = true
            return
        }
        if (playing) return
        if (!info.isLive && currentTime >= info.duration) anchorValue = 0.0
        rebase()
        eventBus.emitEvent(PlayEvent(currentTime))
        playing = true
        anchorMs = now()
        eventBus.emitEvent(PlayingEvent(currentTime))
        mainHandler.removeCallbacks(ticker)
        mainHandler.postDelayed(ticker, TICK_MS)
    }

    override fun pause() {
        playRequested = false
        if (!playing) return
        rebase()
        playing = false
        mainHandler.removeCallbacks(ticker)
        eventBus.emitEvent(PausedEvent(currentTime))
    }

    override fun seek(time: Double) {
        val info = stream ?: return
        if (info.isLive) return
        val target = time.coerceIn(0.0, info.duration)
        eventBus.emitEvent(SeekEvent(currentTime, target))
        anchorValue = target
        anchorMs = now()
        eventBus.emitEvent(SeekedEvent())
        eventBus.emitEvent(TimeChangedEvent(currentTime))
    }

    /** Negative offsets are seconds behind the live edge; positive ones a UNIX time to play at. */
    override fun timeShift(offset: Double) {
        if (!isLive) return
        val relative = if (offset > 0) offset - System.currentTimeMillis() / 1000.0 else offset
        val target = relative.coerceIn(maxTimeShift, 0.0)
        eventBus.emitEvent(TimeShiftEvent(timeShift, target))
        anchorValue = target
        anchorMs = now()
        eventBus.emitEvent(TimeShiftedEvent())
        eventBus.emitEvent(TimeChangedEvent(currentTime))
    }

    override fun mute() {
        if (muted) return
        muted = true
        eventBus.emitEvent(MutedEvent())
    }

    override fun unmute() {
        if (!muted) return
        muted = false
        eventBus.emitEvent(UnmutedEvent())
    }

    override fun stop() {
        mainHandler.removeCallbacks(ticker)
        super.stop()
    }

    private fun tick() {
        if (!playing) return
        val info = stream ?: return
        if (!info.isLive && currentTime >= info.duration) {
            anchorValue = info.duration
            playing = false
            eventBus.emitEvent(TimeChangedEvent(info.duration))
            eventBus.emitEvent(PlaybackFinishedEvent())
            return
        }
        eventBus.emitEvent(TimeChangedEvent(currentTime))
        mainHandler.postDelayed(ticker, TICK_MS)
    }

    /** Folds the time passed into the anchor, so a change of state or speed starts from now. */
    private fun rebase() {
        anchorValue = if (isLive) timeShift else currentTime
        anchorMs = now()
    }

    private fun now() = SystemClock.elapsedRealtime()

    private companion object {
        const val TICK_MS = 250L
    }
}
