// Stand-in for the video player SDK (not served here): what an HTTP request of the player fetches
// (reported with DownloadFinishedEvent).
package com.bitmovin.player.config.network

enum class HttpRequestType {
    MANIFEST_DASH,
    MANIFEST_HLS_MASTER,
    MANIFEST_HLS_VARIANT,
    MEDIA_THUMBNAILS,
    MEDIA_PROGRESSIVE,
    DRM_LICENSE_WIDEVINE,
    UNKNOWN
}
