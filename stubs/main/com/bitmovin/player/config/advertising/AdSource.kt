// Stand-in for the video player SDK (not served here): one ad source of an ad break: the ad tag
// URL and which kind of ad loader/player handles it.
package com.bitmovin.player.config.advertising

class AdSource(val type: AdSourceType, val tag: String)
