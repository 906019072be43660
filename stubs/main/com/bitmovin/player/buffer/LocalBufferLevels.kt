// Stand-in for the video player SDK (not served here): the local player's buffer. Media segments
// are not downloaded here, so nothing is ever buffered; the target levels set are kept and
// reported.
package com.bitmovin.player.buffer

import com.bitmovin.player.core.BasePlayerComponent
import com.bitmovin.player.model.MediaType
import com.bitmovin.player.model.buffer.BufferLevel
import com.bitmovin.player.model.buffer.BufferType

internal class LocalBufferLevels : BasePlayerComponent(), BufferApi2 {
    private val targets = mutableMapOf(BufferType.FORWARD_DURATION to 50.0, BufferType.BACKWARD_DURATION to 20.0)

    override val audioBufferLength: Double get() = 0.0
    override val videoBufferLength: Double get() = 0.0

    override fun getLevel(type: BufferType, media: MediaType): BufferLevel =
        BufferLevel(0.0, targets.getValue(type), media, type)

    override fun setTargetLevel(type: BufferType, targetLevel: Double) {
        if (targetLevel < 0) return
        targets[type] = targetLevel
    }

    override fun preload() {
        // The manifest is read when the source loads and no media is fetched: nothing to load ahead.
    }
}
