// Stand-in for the video player SDK (not served here): the ad breaks scheduled on the local player
// (AdScheduledEvent). The ads themselves are not fetched or played here, so playback never is in
// an ad and there is no ad to skip.
package com.bitmovin.player.component.quality.ad

import com.bitmovin.player.api.event.data.AdScheduledEvent
import com.bitmovin.player.config.advertising.AdItem
import com.bitmovin.player.core.BasePlayerComponent
import com.bitmovin.player.events2.EventBus

internal class AdSchedule(private val eventBus: EventBus) : BasePlayerComponent(), CastAdInsertion {
    private val scheduled = mutableListOf<AdItem>()

    override val isAd: Boolean get() = false

    override fun scheduleAd(adItem: AdItem) {
        scheduled += adItem
        eventBus.emitEvent(AdScheduledEvent())
    }

    override fun skipAd() {
        // No ad is ever playing here, so there is nothing to skip.
    }

    /** A new source starts with no ads scheduled. */
    fun onUnloaded() = scheduled.clear()
}
