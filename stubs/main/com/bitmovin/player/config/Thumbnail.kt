// Stand-in for the video player SDK (not served here): a preview image for the time range
// start..end: the region (x, y, width, height) of the image at uri.
package com.bitmovin.player.config

import android.net.Uri

class Thumbnail(
    val start: Double,
    val end: Double,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
    val uri: Uri,
    val text: String
)
