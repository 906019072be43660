// Stand-in for the video player SDK (not served here): the WebVTT file that maps time ranges to
// preview images (sprite regions) of a source.
package com.bitmovin.player.config.track

import java.util.UUID

class ThumbnailTrack @JvmOverloads constructor(
    val url: String,
    val label: String? = null,
    val id: String = UUID.randomUUID().toString(),
    val isDefault: Boolean = false
)
