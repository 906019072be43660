package com.fpt.fpttv.player

import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener

/**
 * Each invoke returns a new SourceUnloadedListener that reads and writes this factory's
 * AppPlayer2.
 */
class SourceUnloadedListenerFactory(val appPlayer: AppPlayer2) :
    () -> OnSourceUnloadedListener {
    override fun invoke() = SourceUnloadedListener(this)
}
