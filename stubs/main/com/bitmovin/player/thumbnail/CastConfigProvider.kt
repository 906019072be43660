// Stand-in for the video player SDK (not served here): the preview thumbnails of the loaded source.
package com.bitmovin.player.thumbnail

import com.bitmovin.player.config.Thumbnail

interface CastConfigProvider {
    fun getThumbnail(time: Double): Thumbnail?
    fun start()
    fun stop()
}
