// Stand-in for the video player SDK (not served here): how many seconds of one media are buffered
// in one direction, and the level the player aims at (-1 where none is set).
package com.bitmovin.player.model.buffer

import com.bitmovin.player.model.MediaType

class BufferLevel(
    val level: Double,
    val targetLevel: Double,
    val media: MediaType,
    val type: BufferType
) {
    companion object {
        @JvmStatic
        fun createUnsetBufferLevel(media: MediaType, type: BufferType) =
            BufferLevel(Double.NaN, Double.NaN, media, type)
    }
}
