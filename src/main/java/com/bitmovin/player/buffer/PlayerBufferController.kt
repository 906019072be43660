/*
 * Reports forward and backward buffer levels and pushes buffer targets and preload settings into
 * the injected load control, driven by player events. start applies the current configuration,
 * with low-latency settings taking priority over buffer and preload settings, and then subscribes
 * to source load, source unload, play and configuration events; stop unsubscribes them. The
 * sourceLoaded flag, set and cleared by the source events, gates both buffer length getters, which
 * return 0.0 without a source, and also gates preload. Buffer lengths are the distance in seconds
 * between a position read from the player wrapper and the time service's current time.
 */
package com.bitmovin.player.buffer

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent
import com.bitmovin.player.api.event.data.PlayEvent
import com.bitmovin.player.api.event.data.SourceLoadEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.config.AdaptationConfiguration
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.buffer.BufferConfiguration
import com.bitmovin.player.exoplayer.DefaultBandwidthMeter2
import com.bitmovin.player.exoplayer.ExoPlayerWrapper
import com.bitmovin.player.model.MediaType
import com.bitmovin.player.model.buffer.BufferLevel
import com.bitmovin.player.model.buffer.BufferType
import com.bitmovin.player.services.BasePlayerComponent
import com.bitmovin.player.events2.EventBus
import com.bitmovin.player.license.CastStateStore
import com.bitmovin.player.services.time.LowLatencyConfig
import com.bitmovin.player.util.common.usToSeconds
import com.google.android.exoplayer2.C

/*
 * This class contains Player methods related to buffer.
 */
internal class PlayerBufferController(
    private val eventEmitter: EventBus,
    private val configService: CastStateStore,
    private val timeService: LowLatencyConfig,
    private val exoPlayer: ExoPlayerWrapper,
    private val loadControl: DefaultBandwidthMeter2,
) : BasePlayerComponent(), BufferApi2 {
    /**
     * Set on source load and cleared on unload; while false, buffer lengths read 0.0 and preload
     * does nothing.
     */
    private var sourceLoaded: Boolean = false

    /**
     * Starts true and is replaced from configuration; it reaches the load control only in
     * applyConfiguration and on each source load.
     */
    private var preloadEnabled: Boolean = true

    /**
     * Returns the [BufferLevel] of the given [MediaType] for a [BufferType].
     *
     */
    override fun getLevel(type: BufferType, media: MediaType): BufferLevel {
        // Exhaustive over both buffer types, so adding a BufferType value will not compile until
        // it is handled here.
        return when (type) {
            BufferType.FORWARD_DURATION -> getForwardBufferLevel(media)
            BufferType.BACKWARD_DURATION -> getBackwardBufferLevel(media)
        }
    }

    /**
     * Enables preloading of media into the buffer if a source is loaded.
     *
     */
    override fun preload() {
        // Before the first source load, or after an unload, the call is skipped rather than queued
        // for later.
        if (sourceLoaded) {
            loadControl.a(true)
        }
    }

    /**
     * Sets the target buffer level for the given [BufferType].
     *
     */
    override fun setTargetLevel(type: BufferType, seconds: Double) {
        // Negative values are ignored for both buffer types.
        if (seconds < 0) {
            return
        }

        when (type) {
            BufferType.FORWARD_DURATION -> {
                // Zero is also ignored for the forward target, while the backward branch passes
                // zero through.
                if (seconds <= 0) {
                    return
                }
                // Both d and e receive the same value before reset(false) is called.
                loadControl.d(seconds)
                loadControl.e(seconds)
                loadControl.reset(false)
            }
            BufferType.BACKWARD_DURATION -> loadControl.a(seconds)
        }
    }

    private fun getForwardBufferLength(positionUs: Long): Double {
        if (!sourceLoaded) {
            return 0.0
        }
        return timeService?.let {
            // At end of source the length is measured up to the time service's duration instead of
            // a converted position.
            val adPosition = if (positionUs == C.TIME_END_OF_SOURCE) {
                it.duration
            } else {
                positionUs.usToSeconds()
            }

            // For example, a converted position of 12.0 with currentTime 8.0 yields 4.0 seconds
            // ahead.
            adPosition - it.currentTime
        } ?: 0.0
    }

    private fun applyLowLatencyBuffer() {
        loadControl.e(10.0)
        loadControl.d(10.0)
        loadControl.b(0.0)
        loadControl.c(0.0)
        loadControl.reset(true)
    }

    private fun isLowLatency(): Boolean {
        // Low latency depends only on whether the live configuration has a low-latency entry, not
        // on that entry's contents.
        return configService.configuration.liveConfiguration?.lowLatencyConfiguration != null
    }

    private fun applyConfiguration() {
        // Low latency wins, so neither the buffer configuration nor preload is applied and
        // preloadEnabled keeps its previous value.
        if (isLowLatency()) {
            applyLowLatencyBuffer()
            return
        }

        applyBufferConfiguration(configService.configuration.bufferConfiguration)
        // Falls back to DEFAULT_PRELOAD when no adaptation configuration is set.
        val preload = configService.configuration.adaptationConfiguration?.preload
            ?: AdaptationConfiguration.DEFAULT_PRELOAD
        loadControl.a(preload)
        preloadEnabled = preload
    }

    override fun getAudioBufferLength(): Double {
        return getForwardBufferLength(exoPlayer.adPosition)
    }

    override fun getVideoBufferLength(): Double {
        return getForwardBufferLength(exoPlayer.adDuration)
    }

    override fun start() {
        // Configuration is applied before listeners are registered, so later events build on these
        // settings.
        applyConfiguration()
        eventEmitter.addListener(SourceLoadEvent::class, ::onSourceLoad)
        eventEmitter.addListener(SourceUnloadedEvent::class, ::onSourceUnloaded)
        eventEmitter.addListener(PlayEvent::class, ::onPlay)
        eventEmitter.addListener(ConfigurationUpdatedEvent::class, ::onConfigurationUpdated)
        super.start()
    }

    override fun stop() {
        super.stop()
        eventEmitter.removeListener(SourceLoadEvent::class, ::onSourceLoad)
        eventEmitter.removeListener(SourceUnloadedEvent::class, ::onSourceUnloaded)
        eventEmitter.removeListener(PlayEvent::class, ::onPlay)
        eventEmitter.removeListener(ConfigurationUpdatedEvent::class, ::onConfigurationUpdated)
    }

    private fun getBackwardBufferLength(position: Long): Double {
        if (!sourceLoaded) {
            return 0.0
        }
        return timeService?.let {
            // An unset position yields 0.0 rather than a length computed from it.
            if (position == C.TIME_UNSET) {
                0.0
            } else {
                val adPosition = position.usToSeconds()
                // For example, currentTime 30.0 with a converted position of 20.0 gives 10.0
                // seconds behind.
                it.currentTime - adPosition
            }
        } ?: 0.0
    }

    /**
     * Returns the forward [BufferLevel] for the given [MediaType].
     *
     */
    private fun getForwardBufferLevel(mediaType: MediaType): BufferLevel {
        val level = when (mediaType) {
            MediaType.VIDEO -> getVideoBufferLength()
            MediaType.AUDIO -> getAudioBufferLength()
        }

        // The maximum comes from b() on the load control for both media types.
        val maxLevel = loadControl.b()
        return BufferLevel(level, maxLevel, mediaType, BufferType.FORWARD_DURATION)
    }

    /**
     * Returns the backward [BufferLevel] for the given [MediaType].
     *
     */
    private fun getBackwardBufferLevel(mediaType: MediaType): BufferLevel {
        val level = when (mediaType) {
            MediaType.VIDEO -> getBackwardBufferLength(exoPlayer.adEndTime)
            MediaType.AUDIO -> getBackwardBufferLength(exoPlayer.adStartTime)
        }

        val maxLevel = loadControl.a()
        return BufferLevel(level, maxLevel, mediaType, BufferType.BACKWARD_DURATION)
    }

    private fun onPlay(event: PlayEvent) {
        if (!isEnabled) {
            return
        }

        preload()
    }

    private fun onSourceLoad(event: SourceLoadEvent) {
        if (!isEnabled) {
            return
        }

        sourceLoaded = true

        loadControl.a(preloadEnabled)
    }

    private fun onSourceUnloaded(event: SourceUnloadedEvent) {
        if (!isEnabled) {
            return
        }

        sourceLoaded = false
    }

    private fun onConfigurationUpdated(event: ConfigurationUpdatedEvent) {
        if (!isEnabled) {
            return
        }

        val config = event.configuration

        // Checks the stored configuration, not the event's, so while low latency is configured
        // every update type is answered by reapplying the low-latency values.
        if (isLowLatency()) {
            applyLowLatencyBuffer()
            return
        }

        when (config) {
            is PlayerConfiguration -> {
                // A PlayerConfiguration without adaptation settings leaves preloadEnabled
                // unchanged; any new value is only passed to the load control at the next source
                // load.
                config.adaptationConfiguration?.let { adaptationConfiguration ->
                    preloadEnabled = adaptationConfiguration.preload
                }
                applyBufferConfiguration(config.bufferConfiguration)
            }
            is BufferConfiguration -> applyBufferConfiguration(config)
            is AdaptationConfiguration -> preloadEnabled = config.preload
        }
    }

    private fun applyBufferConfiguration(bufferConfiguration: BufferConfiguration?) {
        // These fixed values are set before the forward target, so they still apply when a
        // forwardDuration of zero or less makes setTargetLevel return early.
        loadControl.b(2.5)
        loadControl.c(5.0)
        // Without a configured forward duration the forward target is 50.0 seconds.
        setTargetLevel(
            BufferType.FORWARD_DURATION,
            bufferConfiguration?.audioAndVideo?.forwardDuration
                ?: 50.0,
        )
    }
}
