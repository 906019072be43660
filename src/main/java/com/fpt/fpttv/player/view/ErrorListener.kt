/*
 * Turns player error events into PlayerError values posted to PlayerUIView's error state, where
 * ErrorStateObserver renders them.
 */
package com.fpt.fpttv.player.view

import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.api.event.listener.OnErrorListener
import com.fpt.fpttv.player.model.PlayerError

import vn.belvelin.truyenhinh.foxy.R

internal class ErrorListener(private val playerUIView: PlayerUIView, player: BitmovinPlayer?) : OnErrorListener {
    override fun onError(errorEvent: ErrorEvent) {
        // The code gets a 200_ prefix, so event code 3006 becomes 200_3006, while the message is
        // always the same default string.
        val error = PlayerError(
            "200_" + errorEvent.code,
            playerUIView.context.getString(R.string.player_error_default_message)
        )
        playerUIView._errorState.postValue(error)
    }
}
