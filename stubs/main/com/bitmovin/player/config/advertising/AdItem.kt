// Stand-in for the video player SDK (not served here): an ad break to play: the VAST tag URL and
// where it goes ("pre", "post", or a time in seconds).
package com.bitmovin.player.config.advertising

class AdItem(val position: String, val tagUrl: String)
