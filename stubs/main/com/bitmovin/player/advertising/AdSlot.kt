// Stand-in for the video player SDK (not served here): a scheduled ad break while its ads are
// loaded: the ad item, which of its sources is being tried (waterfallingIndex), and the load
// status. Setting NOT_LOADED (the slot is reset after a failed try) moves on to the next source
// while one is left (canWaterfall). adIndex/adCount place the tried source among the item's
// sources.
package com.bitmovin.player.advertising

import com.bitmovin.player.config.advertising.AdItem

internal class AdSlot(val adItem: AdItem) {
    var waterfallingIndex: Int = 0
        private set

    var loadStatus: AdLoadStatus = AdLoadStatus.NOT_LOADED
        set(value) {
            if (value == AdLoadStatus.NOT_LOADED && canWaterfall) {
                waterfallingIndex++
            }
            field = value
        }

    val canWaterfall: Boolean
        get() = waterfallingIndex + 1 < adItem.sources.size

    val adIndex: Int
        get() = waterfallingIndex

    val adCount: Int
        get() = adItem.sources.size
}

internal enum class AdLoadStatus {
    NOT_LOADED,
    LOADING,
    LOADED,
    ERROR,
}
