// Stand-in for the video player SDK (not served here): the player event ConfigurationUpdatedEvent, delivered through the player's event bus.
package com.bitmovin.player.api.event.data

import com.bitmovin.player.config.Configuration

class ConfigurationUpdatedEvent(val configuration: Configuration) : BitmovinPlayerEvent()
