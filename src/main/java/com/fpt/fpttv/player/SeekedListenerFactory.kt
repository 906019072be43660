/*
 * Each invoke builds a fresh SeekedListener that shares this factory's AppPlayer2.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.listener.OnSeekedListener

class SeekedListenerFactory(val appPlayer: AppPlayer2) : () -> OnSeekedListener {
    override fun invoke() = SeekedListener(this)
}
