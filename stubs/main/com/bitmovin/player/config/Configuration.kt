// Stand-in for the video player SDK (not served here): the common base of the player's
// configuration objects (carried by ConfigurationUpdatedEvent).
package com.bitmovin.player.config

abstract class Configuration
