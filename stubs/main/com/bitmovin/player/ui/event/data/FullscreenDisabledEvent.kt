// Stand-in for the video player SDK (not served here): the player event FullscreenDisabledEvent, delivered through the player's event bus.
package com.bitmovin.player.ui.event.data

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent

class FullscreenDisabledEvent : BitmovinPlayerEvent()
