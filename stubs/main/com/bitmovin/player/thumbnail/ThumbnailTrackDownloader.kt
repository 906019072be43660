// Stand-in for the video player SDK (not served here): loads the thumbnails of a thumbnail track
// (a WebVTT file) by its URL; a failure comes back as a Failure with its warning, not as an
// exception.
package com.bitmovin.player.thumbnail

internal interface ThumbnailTrackDownloader {
    suspend fun loadThumbnails(url: String): ThumbnailLoadResult
}
