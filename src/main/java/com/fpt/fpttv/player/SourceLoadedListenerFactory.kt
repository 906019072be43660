package com.fpt.fpttv.player

import com.bitmovin.player.api.event.listener.OnSourceLoadedListener

/**
 * Produces a new SourceLoadedListener for this factory's AppPlayer2 on every invoke.
 */
class SourceLoadedListenerFactory(val appPlayer: AppPlayer2) : () -> OnSourceLoadedListener {
    override fun invoke() = SourceLoadedListener(this)
}
