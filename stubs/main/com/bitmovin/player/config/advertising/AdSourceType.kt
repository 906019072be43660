// Stand-in for the video player SDK (not served here): the kinds of ad source; ads are loaded and
// played by the loader and player registered for the kind.
package com.bitmovin.player.config.advertising

enum class AdSourceType {
    IMA,
    PROGRESSIVE,
    UNKNOWN,
}
