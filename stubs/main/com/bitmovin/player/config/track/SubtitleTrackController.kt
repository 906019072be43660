// Stand-in for the video player SDK (not served here): the handle addSubtitle returns for a track
// added from a URL; it knows the track and whether it is still part of the source.
package com.bitmovin.player.config.track

class SubtitleTrackController(val subtitleTrack: SubtitleTrack, private val onRemove: (String) -> Unit) {
    var isRemoved: Boolean = false
        private set

    fun remove() {
        if (isRemoved) return
        isRemoved = true
        onRemove(subtitleTrack.id)
    }
}
