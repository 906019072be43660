package com.fpt.fpttv.player.view

import androidx.lifecycle.Observer
import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.data.SeekedEvent
import com.bitmovin.player.api.event.listener.OnSeekedListener

class PlayerUIViewSeekedListener(private val playerUIView: PlayerUIView, private val player: BitmovinPlayer) :
    OnSeekedListener, Observer<SeekedEvent> {

    override fun onSeeked(event: SeekedEvent) {
        // A seek queued before the controls exist (a kept position) is taken once they do:
        // PlayerUITypeObserver observes this state then.
        playerUIView._seekedState.postValue(event)
    }

    override fun onChanged(event: SeekedEvent?) {
        // toInt truncates currentTime, so a time of 12.9 is reported as 12.
        playerUIView.currentUI.updateProgress(player.currentTime.toInt())
    }
}
