/*
 * Tracks the playback state of an ExoPlayer-backed player, turns ExoPlayer callbacks into player
 * API events, and forwards play, pause, seek, time-shift, volume and speed commands to the wrapped
 * player. start() subscribes to source load and unload, configuration update and DVR-window
 * events, and attaches the ExoPlayer listeners. stop() detaches the same set. The state flags are
 * reset on every source load or unload and are rewritten by onPlayerStateChanged, which passes
 * events through a com.bitmovin.player.m0.n.d built on the emitter. Most commands do nothing until
 * a SourceLoadEvent sets isSourceLoaded. isLive decides whether positioning goes through the
 * time-shift path a(Double, Boolean) or the seek path b.
 */
package com.bitmovin.player.m0.r

import android.media.MediaCodec
import android.view.Surface

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent
import com.bitmovin.player.api.event.data.DroppedVideoFramesEvent
import com.bitmovin.player.api.event.data.DvrWindowExceededEvent
import com.bitmovin.player.api.event.data.MutedEvent
import com.bitmovin.player.api.event.data.PausedEvent
import com.bitmovin.player.api.event.data.PlayEvent
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.data.PlayingEvent
import com.bitmovin.player.api.event.data.ReadyEvent
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent
import com.bitmovin.player.api.event.data.SeekEvent
import com.bitmovin.player.api.event.data.SeekedEvent
import com.bitmovin.player.api.event.data.SourceLoadEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.api.event.data.StallEndedEvent
import com.bitmovin.player.api.event.data.StallStartedEvent
import com.bitmovin.player.api.event.data.TimeShiftEvent
import com.bitmovin.player.api.event.data.TimeShiftedEvent
import com.bitmovin.player.api.event.data.UnmutedEvent
import com.bitmovin.player.api.event.data.VideoSizeChangedEvent
import com.bitmovin.player.api.event.listener.OnPausedListener
import com.bitmovin.player.api.event.listener.OnPlayListener
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener
import com.bitmovin.player.api.event.listener.OnPlayingListener
import com.bitmovin.player.api.event.listener.OnReadyListener
import com.bitmovin.player.api.event.listener.OnStallEndedListener
import com.bitmovin.player.api.event.listener.OnStallStartedListener
import com.bitmovin.player.config.PlaybackConfiguration
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.SeekMode
import com.bitmovin.player.config.media.TimelineReferencePoint
import com.bitmovin.player.util.t
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.hls.HlsManifest

import java.io.IOException

import kotlin.math.max
import kotlin.math.min

internal class b(
    private val eventEmitter: com.bitmovin.player.m0.n.c,
    private val configService: com.bitmovin.player.m0.k.a,
    private val deficiencyService: com.bitmovin.player.m0.l.c,
    private val timeService: com.bitmovin.player.m0.u.e,
    private val exoPlayer: com.bitmovin.player.k0.a
) : com.bitmovin.player.m0.a(), d {
    private var dashManifest: DashManifest? = null

    private var hlsManifest: HlsManifest? = null

    private var isStalled: Boolean = false

    private var isPlaying: Boolean = false

    private var isPaused: Boolean = false

    private var isEnded: Boolean = false

    private var isSeeking: Boolean = false

    private var isMuted: Boolean = false

    /**
     * Sum of all frames reported by onDroppedVideoFrames since the last reset, returned by h().
     */
    private var droppedVideoFrames: Int = 0

    private var isSourceLoaded: Boolean = false

    private var isReady: Boolean = false

    /**
     * The ExoPlayer state from the previous onPlayerStateChanged call. Both the stall-end check
     * and the Playing check compare against it, so it is updated only at the end of that method.
     */
    private var lastPlaybackState: Int = 0

    /**
     * Set when the DVR window is exceeded while not playing. play() then jumps back to the live
     * edge.
     */
    private var pendingDvrRecovery: Boolean = false

    /**
     * Set once per source so that the configured start offset is applied at most once, even across
     * repeated timeline changes.
     */
    private var isStartOffsetExecuted: Boolean = false

    // Rate set through a(Float); 0 means the playback speed applies
    private var playbackRate: Float = 0f

    /**
     * Ensures that only one PlayingEvent is sent per stay in STATE_READY. It is cleared whenever
     * the state leaves READY.
     */
    private var isPlayingEventSent: Boolean = false

    /**
     * Kept in the range 0..100 by setVolume and passed to the player divided by 100. It is
     * remembered while muted.
     */
    private var volume = 100

    override fun getVolume() = volume

    /**
     * Last positive speed requested. It is applied only while no playbackRate override is active.
     */
    private var playbackSpeed = 1f
    override fun getPlaybackSpeed() = playbackSpeed

    /**
     * Mute runs before play, so autoplay starts already silent. Both calls return early unless
     * isSourceLoaded is set.
     */
    private fun applyPlaybackConfiguration() {
        val config = configService.a().playbackConfiguration
        if (config != null) {
            if (config.isMuted) {
                mute()
            }
            if (config.isAutoplayEnabled) {
                play()
            }
        }
    }

    /**
     * A missing start offset timeline reference defaults to END for live streams and START for
     * VOD. Live START example: maxTimeShift -60 and offset 10 give min(-50, 0), a time-shift to
     * -50. VOD END example: duration 120 and offset -10 give a seek to 110. A positive END offset
     * is clamped to 0, which means the live edge or the end of the VOD. Both calls pass emitEvent
     * false, so no Seek or TimeShift events are produced.
     */
    private fun applyStartOffset() {
        if (!configService.f() || !timeService.f()) {
            c.a().debug("Unexpected stopped service")
            return
        }
        configService.r()?.let {
            val timelineReferencePoint = it.startOffsetTimelineReference
                ?: if (isLive) TimelineReferencePoint.END else TimelineReferencePoint.START
            val offset = it.startOffset
            when (timelineReferencePoint) {
                TimelineReferencePoint.START -> {
                    // Negative offsets count as 0. For VOD, an offset of 0 causes no seek, and a
                    // larger offset is capped at the duration.
                    val positiveOffset = max(offset, 0.0)
                    if (isLive) a(min(timeService.maxTimeShift + positiveOffset, 0.0), false)
                    else if (positiveOffset != 0.0) b(min(positiveOffset, timeService.duration), false)
                }
                TimelineReferencePoint.END -> {
                    val negativeOffset = min(offset, 0.0)
                    if (isLive) a(negativeOffset, false)
                    else b(timeService.duration + negativeOffset, false)
                }
            }
        }
    }

    /**
     * isSourceLoaded, isMuted, volume and the speed values are not touched here, so they survive a
     * source change.
     */
    private fun resetPlaybackState() {
        isStalled = false
        isPlaying = false
        isPaused = false
        isEnded = false
        lastPlaybackState = 0
        droppedVideoFrames = 0
        pendingDvrRecovery = false
        isReady = false
        isSeeking = false
        isStartOffsetExecuted = false
    }

    /**
     * The flag is cleared first. timeShift(0.0) emits a TimeShiftEvent and moves to the live edge.
     */
    private fun recoverFromDvrWindow() {
        pendingDvrRecovery = false
        timeShift(0.0)
    }

    private val playerEventListener = object : Player.EventListener {
        override fun onPlayerError(exoException: ExoPlaybackException) {
            // Only TYPE_SOURCE and TYPE_RENDERER errors are reported. A source error's cause is
            // passed on with code 1020.
            if (!f()) return
            if (!deficiencyService.f()) return

            when (exoException.type) {
                ExoPlaybackException.TYPE_SOURCE -> {
                    BaseDaggerActivity_MembersInjector.checkState(exoException.type == ExoPlaybackException.TYPE_SOURCE)
                    deficiencyService.a(1020, exoException.cause!! as IOException)
                }
                ExoPlaybackException.TYPE_RENDERER -> {
                    BaseDaggerActivity_MembersInjector.checkState(exoException.type == ExoPlaybackException.TYPE_RENDERER)
                    val innerException = com.bitmovin.player.m0.l.d.a(exoException.cause!! as Exception)

                    // Renderer errors produce a report only when the unwrapped cause is a
                    // MediaCodec.CryptoException. It gets 4004 for ERROR_KEY_EXPIRED and 4000
                    // otherwise.
                    if (innerException is MediaCodec.CryptoException) {
                        val eventCode = when (innerException.errorCode) {
                            MediaCodec.CryptoException.ERROR_KEY_EXPIRED -> 4004
                            else -> 4000
                        }
                        deficiencyService.a(eventCode, innerException, innerException.message)
                    }
                }
            }
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (!f()) return

            this@b.onPlayerStateChanged(playWhenReady, playbackState)
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            if (!f()) return

            // Keeps at most one manifest, so isLive always reads the current source type. A
            // manifest of any other type leaves both fields as they were.
            when (val manifest = exoPlayer.h()) {
                is DashManifest -> {
                    hlsManifest = null
                    dashManifest = manifest
                }
                is HlsManifest -> {
                    dashManifest = null
                    hlsManifest = manifest
                }
            }
            // A paused live stream defers the start offset until play().
            applyStartOffsetIfNeeded(isPaused)
        }

        override fun onSeekProcessed() {
            if (!f()) return

            // Only seeks started with emitEvent true set isSeeking. The completion event matches
            // the live or VOD path that started the seek.
            if (isSeeking) {
                isSeeking = false
                if (isLive) {
                    eventEmitter.a(TimeShiftedEvent())
                } else {
                    eventEmitter.a(SeekedEvent())
                }
            }
        }
    }

    private val analyticsEventListener = object : AnalyticsListener {
        override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, dropped: Int, elapsedMs: Long) {
            if (!f()) return

            droppedVideoFrames += dropped
            eventEmitter.a(DroppedVideoFramesEvent(dropped, t.b(elapsedMs)))
        }

        override fun onVideoSizeChanged(
            eventTime: AnalyticsListener.EventTime,
            width: Int,
            height: Int,
            unappliedRotationDegrees: Int,
            pixelWidthHeightRatio: Float
        ) {
            if (!f()) return

            // Accounts for non-square pixels. For example, 1920 x 1080 with ratio 1.0 gives about
            // 1.78. A height of 0 gives 1 instead of dividing by zero.
            val aspectRatio = if (height == 0) 1f else (width * pixelWidthHeightRatio) / height
            eventEmitter.a(VideoSizeChangedEvent(width, height, aspectRatio))
        }

        override fun onRenderedFirstFrame(eventTime: AnalyticsListener.EventTime, surface: Surface?) {
            if (!f()) return

            eventEmitter.a(RenderFirstFrameEvent())
        }
    }

    /**
     * State is reset before the ExoPlayer listeners are attached, so the first callbacks start
     * from cleared flags.
     */
    override fun start() {
        super.start()
        eventEmitter.b(DvrWindowExceededEvent::class, this::onDvrWindowExceeded)
        eventEmitter.b(ConfigurationUpdatedEvent::class, this::onConfigurationUpdated)
        eventEmitter.b(SourceUnloadedEvent::class, this::onSourceUnloaded)
        eventEmitter.b(SourceLoadEvent::class, this::onSourceLoad)
        resetPlaybackState()
        exoPlayer.a(playerEventListener)
        exoPlayer.a(analyticsEventListener)
    }

    /**
     * Removes exactly the handlers added in start() before the base stop runs.
     */
    override fun stop() {
        eventEmitter.a(DvrWindowExceededEvent::class, this::onDvrWindowExceeded)
        eventEmitter.a(ConfigurationUpdatedEvent::class, this::onConfigurationUpdated)
        eventEmitter.a(SourceUnloadedEvent::class, this::onSourceUnloaded)
        eventEmitter.a(SourceLoadEvent::class, this::onSourceLoad)
        exoPlayer.b(playerEventListener)
        exoPlayer.b(analyticsEventListener)
        super.stop()
    }

    override val isLive: Boolean get() {
        // The DASH dynamic flag is used when a DASH manifest is held. Otherwise the HLS manifest
        // is checked through c.a, and with neither manifest the result is false.
        return dashManifest?.dynamic
            ?: hlsManifest?.let { c.a(it) }
            ?: false
    }

    override fun h() = droppedVideoFrames

    override fun seek(time: Double) {
        // A seek after playback has ended emits no Seek or Seeked events.
        b(time, !isEnded)
    }

    override fun isMuted() = isMuted

    override fun mute() {
        if (!isSourceLoaded) return
        if (!isMuted) {
            isMuted = true
            exoPlayer.a(0f)
            eventEmitter.a(MutedEvent())
        }
    }

    override fun pause() {
        if (!isSourceLoaded) return
        exoPlayer.a(false)
    }

    override fun isPaused() = isPaused

    override fun play() {
        if (!isSourceLoaded) return
        // After the end, play restarts from 0 without a seek event and clears isEnded.
        if (isEnded) {
            b(0.0, false)
            isEnded = false
        }
        // Applies a start offset that was held back by applyStartOffsetIfNeeded while the live
        // stream was paused.
        if (isLive) applyStartOffsetIfNeeded(false)
        exoPlayer.a(true)

        // Runs after resuming, so a DVR overrun noticed while paused jumps to the live edge once
        // playback starts.
        if (pendingDvrRecovery) recoverFromDvrWindow()
    }

    override fun isPlaying() = isPlaying

    override fun isStalled() = isStalled

    override fun setPlaybackSpeed(speed: Float) {
        if (!isSourceLoaded) return
        if (speed <= 0) return
        playbackSpeed = speed
        // While a playbackRate override is active, the speed is only stored. a(0f) applies it
        // later.
        if (playbackRate != 0f) return
        exoPlayer.a(PlaybackParameters(speed, exoPlayer.n().pitch))
    }

    /**
     * Update the playback rate.
     * To reset a previously set playback rate, set the playbackRate to 0f. This will apply the current set playback speed.
     */
    override fun a(playbackRate: Float) {
        // Negative rates are ignored. A rate of 2 plays at 2x regardless of playbackSpeed, and 0
        // restores playbackSpeed. Pitch is kept from the current parameters in both cases.
        if (playbackRate < 0) return
        this.playbackRate = playbackRate
        if (playbackRate == 0f) {
            exoPlayer.a(PlaybackParameters(getPlaybackSpeed(), exoPlayer.n().pitch))
        } else {
            exoPlayer.a(PlaybackParameters(playbackRate, exoPlayer.n().pitch))
        }
    }

    override fun a(seekMode: SeekMode?) {
        // A null mode is treated as EXACT.
        exoPlayer.a(when(seekMode ?: SeekMode.EXACT) {
            SeekMode.EXACT -> SeekParameters.EXACT
            SeekMode.NEXT_SYNC -> SeekParameters.NEXT_SYNC
            SeekMode.CLOSEST_SYNC -> SeekParameters.CLOSEST_SYNC
            SeekMode.PREVIOUS_SYNC -> SeekParameters.PREVIOUS_SYNC
        })
    }

    override fun setVolume(value: Int) {
        if (!isSourceLoaded) return
        // Example: while muted, setVolume(50) stores 50 and unmutes, and unmute applies 0.5.
        // setVolume(150) is coerced to 100.
        val newVolume = value.coerceIn(0, 100)
        if (isMuted && newVolume > 0) {
            volume = newVolume
            unmute()
        } else if (value != volume) {
            volume = newVolume
            exoPlayer.a(volume / 100f)
        }
    }

    override fun timeShift(targetTime: Double) {
        a(targetTime, true)
    }

    override fun a(targetTime: Double, emitEvent: Boolean) {
        if (!isSourceLoaded) return
        if (!isLive) return

        // Results are bounded below by maxTimeShift, or by 0 while the time service reports not
        // started. Example: maxTimeShift -120 with target -200 gives -120. Only the first window's
        // default position is used as the base.
        val time = if (targetTime > 0) com.bitmovin.player.m0.d.a(targetTime) else targetTime
        val boundedTime = max(time, if (timeService.f()) timeService.maxTimeShift else 0.0)
        exoPlayer.j().let { timeline ->
            if (timeline.windowCount > 0) {
                val window = Timeline.Window()
                timeline.getWindow(0, window)
                val seekTime = t.b(window.defaultPositionMs) + boundedTime
                if (emitEvent) {
                    eventEmitter.a(TimeShiftEvent(timeService.currentTime, seekTime))
                    isSeeking = true
                }
                exoPlayer.a(t.b(seekTime))
                pendingDvrRecovery = false
            }
        }
    }

    override fun unmute() {
        if (!isSourceLoaded) return
        if (isMuted) {
            isMuted = false
            exoPlayer.a(volume / 100f)
            eventEmitter.a(UnmutedEvent())
        }
    }

    override fun b(targetTime: Double, emitEvent: Boolean) {
        if (!isSourceLoaded) return
        if (isLive) return
        // Negative targets are clamped to 0.
        val timeMs = max(0.0, targetTime)
        if (emitEvent) {
            eventEmitter.a(SeekEvent(timeService.currentTime, timeMs))
            isSeeking = true
        }
        exoPlayer.a(t.b(timeMs))
    }

    private fun onDvrWindowExceeded(event: DvrWindowExceededEvent) {
        if (!f()) return
        pendingDvrRecovery = true
        // While not playing, recovery waits for play().
        if (isPlaying) recoverFromDvrWindow()
    }

    private fun onSourceLoad(event: SourceLoadEvent) {
        if (!f()) return
        // isSourceLoaded must be set before applyPlaybackConfiguration, because mute and play
        // return early without it. The state sync derives the flags from the player's current m()
        // and o() values.
        isSourceLoaded = true
        resetPlaybackState()
        onPlayerStateChanged(exoPlayer.m(), exoPlayer.o())
        applyPlaybackConfiguration()
    }

    private fun onSourceUnloaded(event: SourceUnloadedEvent) {
        if (!f()) return
        isSourceLoaded = false
        resetPlaybackState()
    }

    private fun onConfigurationUpdated(event: ConfigurationUpdatedEvent) {
        if (!f()) return
        // Only player or playback configuration changes re-apply mute and autoplay.
        if (event.configuration is PlayerConfiguration || event.configuration is PlaybackConfiguration) {
            applyPlaybackConfiguration()
        }
    }

    private fun applyStartOffsetIfNeeded(paused: Boolean) {
        if (paused && isLive) return
        if (!isStartOffsetExecuted) {
            // Waits until l() reports a positive value. The flag is set even when a seek is
            // already running, so a seek made first replaces the start offset.
            if (exoPlayer.l() <= 0L) return
            isStartOffsetExecuted = true
            if (isSeeking) return
            applyStartOffset()
        }
    }

    private fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // The stall check runs first because it compares the new state with lastPlaybackState. All
        // events go through the batch, whose a() is called once at the end.
        val batch = com.bitmovin.player.m0.n.d(eventEmitter)

        // Check if we are exiting a stall state.
        dispatchStallEnded(playWhenReady, playbackState, batch)

        if (playbackState != Player.STATE_READY) {
            isPlayingEventSent = false
        }
        val wasPlaying = isPlaying
        val wasPaused = isPaused
        isPlaying = playWhenReady
        // isPaused is always the inverse of playWhenReady here, except in the ENDED branch, which
        // clears both.
        isPaused = !isPlaying

        // Check for play/pause events
        if (playbackState != Player.STATE_ENDED) {
            // Skipped at the end, so the drop of playWhenReady there does not emit a PausedEvent.
            dispatchPlayPauseEvents(wasPlaying, wasPaused, playbackState, batch)
        }

        when (playbackState) {
            Player.STATE_BUFFERING -> {
                // Buffering while paused is not treated as a stall.
                if (playWhenReady) {
                    isStalled = true
                    batch.a(OnStallStartedListener::class.java, StallStartedEvent())
                }
            }
            Player.STATE_READY -> {
                if (!isReady) {
                    isReady = true
                    batch.b(OnReadyListener::class.java, ReadyEvent())
                }
                // Covers play requested before buffering finished. The PlayEvent came earlier, and
                // the PlayingEvent follows on the first move into READY.
                if (lastPlaybackState != playbackState && isPlaying && wasPlaying && !isPlayingEventSent) {
                    batch.a(OnPlayingListener::class.java, PlayingEvent(timeService.currentTime))
                    isPlayingEventSent = true
                }
            }
            Player.STATE_ENDED -> {
                isPlaying = false
                isPaused = false
                isEnded = true
                batch.a(OnPlaybackFinishedListener::class.java, PlaybackFinishedEvent())
            }
        }
        lastPlaybackState = playbackState
        batch.a()
    }

    private fun dispatchPlayPauseEvents(wasPlaying: Boolean, wasPaused: Boolean, playbackState: Int, batch: com.bitmovin.player.m0.n.d) {
        // A PlayingEvent accompanies the PlayEvent only if the player is already READY. Otherwise
        // the READY branch sends it later.
        if ((isPlaying != wasPlaying) && isPlaying) {
            batch.a(OnPlayListener::class.java, PlayEvent(timeService.currentTime))
            if (playbackState == Player.STATE_READY) {
                batch.a(OnPlayingListener::class.java, PlayingEvent(timeService.currentTime))
                isPlayingEventSent = true
            }
        } else if ((isPaused != wasPaused) && isPaused && wasPlaying) {
            batch.a(OnPausedListener::class.java, PausedEvent(timeService.currentTime))
        }
    }

    /**
     * Dispatch stall ended state.
     *
     * @param playWhenReady the flag indicating whether to play when ready
     * @param playbackState the actual playback state
     */
    private fun dispatchStallEnded(
        playWhenReady: Boolean,
        playbackState: Int,
        batch: com.bitmovin.player.m0.n.d
    ) {
        // While playback is wanted, a stall ends only when the state changes away from BUFFERING,
        // for example BUFFERING to READY. A pause ends the stall at once.
        if (!isStalled) {
            return
        }
        if (playWhenReady) {
            if (playWhenReady && lastPlaybackState == Player.STATE_BUFFERING && playbackState != lastPlaybackState) {
                isStalled = false
                batch.a(OnStallEndedListener::class.java, StallEndedEvent())
            }
        } else {
            isStalled = false
            batch.a(OnStallEndedListener::class.java, StallEndedEvent())
        }
    }
}
