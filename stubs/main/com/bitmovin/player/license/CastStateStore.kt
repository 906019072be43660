// Stand-in for the video player SDK (not served here): holds the player's configuration and the
// source configuration last loaded; a new configuration is announced with ConfigurationUpdatedEvent.
package com.bitmovin.player.license

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.core.BasePlayerComponent
import com.bitmovin.player.events2.EventBus

internal class CastStateStore(private val eventBus: EventBus) : BasePlayerComponent() {
    var config: PlayerConfiguration = PlayerConfiguration()
        private set

    var source: SourceConfiguration? = null
        private set

    fun updateConfig(playerConfiguration: PlayerConfiguration) {
        config = playerConfiguration
        eventBus.emitEvent(ConfigurationUpdatedEvent(playerConfiguration))
    }

    fun updateSource(sourceConfiguration: SourceConfiguration) {
        source = sourceConfiguration
    }
}
