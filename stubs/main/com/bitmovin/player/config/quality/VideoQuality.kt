// Stand-in for the video player SDK (not served here): a video quality (rendition) of the loaded
// source.
package com.bitmovin.player.config.quality

class VideoQuality(
    val id: String,
    val label: String,
    val bitrate: Int,
    val codec: String?,
    val frameRate: Float,
    val width: Int,
    val height: Int
)
