// Stand-in for the video player SDK (not served here): the buffer API of a player: the player's
// own (which asks whichever player is active) or one over a buffer component.
package com.bitmovin.player

import com.bitmovin.player.api.BufferApi
import com.bitmovin.player.buffer.BufferApi2
import com.bitmovin.player.model.MediaType
import com.bitmovin.player.model.buffer.BufferLevel
import com.bitmovin.player.model.buffer.BufferType

internal class BufferApiImpl private constructor(
    private val level: (BufferType, MediaType) -> BufferLevel,
    private val target: (BufferType, Double) -> Unit
) : BufferApi {
    constructor(player: BitmovinPlayer) : this(player::bufferApiGetLevel, player::bufferApiSetTargetLevel)
    constructor(rxScope: BufferApi2) : this(rxScope::getLevel, rxScope::setTargetLevel)

    override fun getLevel(type: BufferType, media: MediaType): BufferLevel = level(type, media)

    override fun setTargetLevel(type: BufferType, value: Double) = target(type, value)
}
