// Stand-in for the video player SDK (not served here): the ad source type a slot is loaded and
// played with (that of the source being tried), and the loggers of the ad parts.
package com.bitmovin.player.advertising

import com.bitmovin.player.config.advertising.AdSourceType
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal object AdTypes {
    val logger: Logger = LoggerFactory.getLogger(AdLoader::class.java)

    fun typeOf(slot: AdSlot): AdSourceType = slot.adItem.sources[slot.waterfallingIndex].type
}

internal object AdLogger {
    val logger: Logger = LoggerFactory.getLogger(AdPlayer::class.java)
}
