// Stand-in for the video player SDK (not served here): an ad break to play: where it goes ("pre",
// "post", or a time in seconds) and its ad sources in waterfall order (the first is tried first,
// the next one when it fails); tagUrl is the first source's tag.
package com.bitmovin.player.config.advertising

class AdItem(val position: String, vararg sources: AdSource) {
    val sources: List<AdSource> = sources.toList()

    /** An ad break with one IMA source. */
    constructor(position: String, tagUrl: String) : this(position, AdSource(AdSourceType.IMA, tagUrl))

    val tagUrl: String get() = sources.first().tag
}
