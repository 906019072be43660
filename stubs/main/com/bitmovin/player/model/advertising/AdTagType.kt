// Stand-in for the video player SDK (not served here): what an ad tag's response is (a single ad
// description, an ad break schedule, or not known).
package com.bitmovin.player.model.advertising

enum class AdTagType {
    VAST,
    VMAP,
    UNKNOWN,
}
