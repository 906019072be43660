// Stand-in for the video player SDK (not served here): loads a source into a player (the local
// one, or a cast receiver) and unloads it.
package com.bitmovin.player.component.media

import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.config.track.SubtitleTrack

interface CastMediaLoader {
    fun load(sourceConfiguration: SourceConfiguration)
    fun unload()
    fun start()
    fun stop()

    companion object {
        /** The subtitle choice "off", used where a receiver reports no active subtitle track. */
        val defaultSubtitleTrack = SubtitleTrack(null, null, "off", "off", true, null)
    }
}
