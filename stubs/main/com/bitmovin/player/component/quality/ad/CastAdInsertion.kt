// Stand-in for the video player SDK (not served here): the ad breaks scheduled for the source.
package com.bitmovin.player.component.quality.ad

import com.bitmovin.player.config.advertising.AdItem

interface CastAdInsertion {
    val isAd: Boolean
    fun scheduleAd(adItem: AdItem)
    fun skipAd()
    fun start()
    fun stop()
}
