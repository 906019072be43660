// Stand-in for the video player SDK (not served here): an audio quality of the loaded source.
package com.bitmovin.player.config.quality

class AudioQuality(
    val id: String,
    val label: String,
    val bitrate: Int,
    val codec: String?
)
