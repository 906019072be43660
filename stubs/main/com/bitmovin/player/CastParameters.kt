// Stand-in for the video player SDK (not served here): what the player gives its cast handover:
// once casting stops, playback goes on locally.
package com.bitmovin.player

internal class CastParameters(private val player: BitmovinPlayer) : () -> Unit {
    override fun invoke() {
        if (!player.isCasting) player.play()
    }
}
