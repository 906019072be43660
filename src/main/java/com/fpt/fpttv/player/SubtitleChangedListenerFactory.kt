package com.fpt.fpttv.player

import com.bitmovin.player.api.event.listener.OnSubtitleChangedListener

/**
 * Builds a fresh SubtitleChangedListener around this factory's AppPlayer2 on each invoke.
 */
class SubtitleChangedListenerFactory(val appPlayer: AppPlayer2) :
    () -> OnSubtitleChangedListener {
    override fun invoke() = SubtitleChangedListener(this)
}
