// Stand-in for the video player SDK (not served here): the player event DownloadFinishedEvent, delivered through the player's event bus.
package com.bitmovin.player.api.event.data

import com.bitmovin.player.config.network.HttpRequestType

class DownloadFinishedEvent(val downloadType: HttpRequestType, val url: String, val lastRedirectLocation: String?, val httpStatus: Int, val downloadTime: Double, val size: Long, val isSuccess: Boolean) : BitmovinPlayerEvent()
