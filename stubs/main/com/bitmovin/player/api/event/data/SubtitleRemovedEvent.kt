// Stand-in for the video player SDK (not served here): the player event SubtitleRemovedEvent, delivered through the player's event bus.
package com.bitmovin.player.api.event.data

import com.bitmovin.player.config.track.SubtitleTrack

class SubtitleRemovedEvent(val subtitleTrack: SubtitleTrack, val time: Double) : BitmovinPlayerEvent()
