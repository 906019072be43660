// Stand-in for the video player SDK (not served here): plays the loaded ads of a slot, and is
// paused, resumed, stopped and released with the player; isAd tells whether an ad plays now.
package com.bitmovin.player.advertising

internal interface AdPlayer {
    fun loadAd(scheduledAdItem: AdSlot)
    fun isAd(): Boolean
    fun pause()
    fun play()
    fun stop()
    fun release()
}
