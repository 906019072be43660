// Stand-in for the video player SDK (not served here): the buffer of a player (local or cast):
// seconds buffered per media and direction, the target level, and preloading.
package com.bitmovin.player.buffer

import com.bitmovin.player.model.MediaType
import com.bitmovin.player.model.buffer.BufferLevel
import com.bitmovin.player.model.buffer.BufferType

interface BufferApi2 {
    val audioBufferLength: Double
    val videoBufferLength: Double
    fun getLevel(type: BufferType, media: MediaType): BufferLevel
    fun setTargetLevel(type: BufferType, targetLevel: Double)
    fun preload()
    fun start()
    fun stop()
}

typealias BufferService = BufferApi2
