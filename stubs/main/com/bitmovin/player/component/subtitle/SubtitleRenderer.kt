// Stand-in for the video player SDK (not served here): delivers the cues of the chosen subtitle
// track as CueEnter/CueExit events while the source plays.
package com.bitmovin.player.component.subtitle

interface SubtitleRenderer {
    fun start()
    fun stop()
}
