/*
 * Player event that carries a SourceItem; data-class equality and hashing compare only that
 * source.
 */
package com.bitmovin.player.api.event.data

import com.bitmovin.player.config.media.SourceItem

data class SourceLoadEvent(val source: SourceItem) : BitmovinPlayerEvent()
