package com.fpt.fpttv.player

import com.bitmovin.player.api.event.listener.OnVideoPlaybackQualityChangedListener

/**
 * Creates a new VideoQualityChangedListener on each invoke and passes this factory as its owner.
 */
class VideoQualityChangedListenerFactory(val appPlayer: AppPlayer2) :
    () -> OnVideoPlaybackQualityChangedListener {
    override fun invoke() = VideoQualityChangedListener(this)
}
