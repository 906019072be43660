// Stand-in for the video player SDK (not served here): an ad tag as the player's ad events report
// it: its URL and type.
package com.bitmovin.player.model.advertising

data class AdTag(val url: String, val type: AdTagType)
