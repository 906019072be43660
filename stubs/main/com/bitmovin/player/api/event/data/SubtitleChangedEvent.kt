// Stand-in for the video player SDK (not served here): the player event SubtitleChangedEvent, delivered through the player's event bus.
package com.bitmovin.player.api.event.data

import com.bitmovin.player.config.track.SubtitleTrack

class SubtitleChangedEvent(val oldSubtitleTrack: SubtitleTrack?, val newSubtitleTrack: SubtitleTrack?) : BitmovinPlayerEvent()
