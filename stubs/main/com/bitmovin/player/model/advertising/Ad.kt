// Stand-in for the video player SDK (not served here): an ad being played: its size, whether it
// replaces the content (linear) or shows over it (overlay), its media file, click-through URL and
// data. LinearAd adds its duration and when it may be skipped.
package com.bitmovin.player.model.advertising

interface Ad {
    val width: Int
    val height: Int
    val isLinear: Boolean
    val id: String?
    val mediaFileUrl: String?
    val clickThroughUrl: String?
    val data: AdData?
}

interface LinearAd : Ad {
    val duration: Double
    val skippableAfter: Double?
}

interface OverlayAd : Ad
