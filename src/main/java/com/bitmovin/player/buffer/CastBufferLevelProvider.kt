/*
 * Reports forward buffer levels for a cast session from the latest player state received over the
 * cast event bus. start subscribes updatePlayerState to player state events and stop unsubscribes
 * it. In between, each event's state replaces the cached one, but only while the component is
 * active. Both buffer lengths are read from that cache and fall back to 0.0 until the first state
 * arrives.
 */
package com.bitmovin.player.buffer

import com.bitmovin.player.cast.PlayerState
import com.bitmovin.player.component.BasePlayerComponent
import com.bitmovin.player.cast.messaging.CastEventBus
import com.bitmovin.player.model.MediaType
import com.bitmovin.player.model.buffer.BufferLevel
import com.bitmovin.player.model.buffer.BufferType
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent

internal class CastBufferLevelProvider(
    private val castMessagingService: CastEventBus,
) : BasePlayerComponent(), BufferService {

    private var playerState: PlayerState? = null

    override val audioBufferLength: Double
        get() = playerState?.audioBufferLength ?: .0

    override val videoBufferLength: Double
        get() = playerState?.videoBufferLength ?: .0

    /**
     * Only FORWARD_DURATION is backed by cast data; every other buffer type gets an unset level
     * for the requested media.
     */
    override fun getLevel(type: BufferType, media: MediaType) =
        when (type) {
            BufferType.FORWARD_DURATION -> createBufferLevel(media)
            else -> BufferLevel.createUnsetBufferLevel(media, type)
        }

    override fun setTargetLevel(type: BufferType, targetLevel: Double) {
        // no-op
    }

    override fun preload() {
        castMessagingService.dispatchCommand("preload")
    }

    override fun start() {
        castMessagingService.addListener(PlayerStateEvent::class, this::updatePlayerState)
        super.start()
    }

    override fun stop() {
        super.stop()
        castMessagingService.removeListener(PlayerStateEvent::class, this::updatePlayerState)
    }

    /**
     * Picks the cached length for the media kind, so before any state event the level reports 0.0.
     */
    private fun createBufferLevel(type: MediaType): BufferLevel {
        val bufferLength = when (type) {
            MediaType.Video -> videoBufferLength
            MediaType.Audio -> audioBufferLength
        }

        return BufferLevel(
            bufferLength,
            -1.0,
            type,
            BufferType.FORWARD_DURATION,
        )
    }

    private fun updatePlayerState(event: PlayerStateEvent) {
        // Events that arrive while the component is inactive are dropped, so the cache keeps its
        // last value.
        if (!isActive()) return

        playerState = event.playerState
    }
}
