// Stand-in for the video player SDK (not served here): the media file data of a played ad.
package com.bitmovin.player.model.advertising

interface AdData {
    val mimeType: String?
    val bitrate: Int?
    val minBitrate: Int?
    val maxBitrate: Int?
}
