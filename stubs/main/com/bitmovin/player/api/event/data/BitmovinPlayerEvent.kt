// Stand-in for the video player SDK (not served here): the base of every player event; the event
// bus stamps each delivery with the time.
package com.bitmovin.player.api.event.data

abstract class BitmovinPlayerEvent {
    var timestamp: Long = 0
}
