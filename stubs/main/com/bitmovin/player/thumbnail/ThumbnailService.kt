// Stand-in for the video player SDK (not served here): the preview thumbnail for a playback time
// of the loaded source.
package com.bitmovin.player.thumbnail

import com.bitmovin.player.config.Thumbnail

internal interface ThumbnailService {
    fun getThumbnail(time: Double): Thumbnail?
}
