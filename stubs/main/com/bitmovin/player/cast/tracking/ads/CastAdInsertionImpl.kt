// Stand-in for the video player SDK (not served here): ads on a cast receiver: scheduling and
// skipping are sent to it, and whether an ad plays is what it reports.
package com.bitmovin.player.cast.tracking.ads

import com.bitmovin.player.cast.CastStateFollower
import com.bitmovin.player.cast.messaging.CastEventBus
import com.bitmovin.player.config.advertising.AdItem
import com.bitmovin.player.events2.EventBus
import com.bitmovin.player.license.CastStateStore

internal class CastAdInsertionImpl(
    castEventBus: CastEventBus,
    @Suppress("UNUSED_PARAMETER") eventBus: EventBus,
    @Suppress("UNUSED_PARAMETER") store: CastStateStore
) : CastStateFollower(castEventBus), CastAdInsertion {
    override val isAd: Boolean get() = state.isAd
    override fun scheduleAd(adItem: AdItem) = castEventBus.dispatchCommand("scheduleAd", adItem.tagUrl, adItem.position)
    override fun skipAd() = castEventBus.dispatchCommand("skipAd")
}
