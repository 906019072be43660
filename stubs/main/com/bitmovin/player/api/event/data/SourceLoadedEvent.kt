// Stand-in for the video player SDK (not served here): the player event SourceLoadedEvent, delivered through the player's event bus.
package com.bitmovin.player.api.event.data

import com.bitmovin.player.config.media.SourceItem

class SourceLoadedEvent(val sourceItem: SourceItem) : BitmovinPlayerEvent()
