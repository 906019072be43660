package com.fpt.fpttv.player.view

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.Observer

import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.data.ReadyEvent
import com.bitmovin.player.api.event.listener.OnReadyListener
import com.fpt.fpttv.classes.base.fadeIn

import vn.belvelin.truyenhinh.foxy.R

internal class ReadyListener(private val playerUIView: PlayerUIView, private val player: BitmovinPlayer) : OnReadyListener,
    Observer<ReadyEvent> {

    override fun onReady(readyEvent: ReadyEvent) {
        playerUIView.postShowLoading(false)
        // The controls are inflated off the main thread and get their sub UI from the first UI
        // type, so the rest runs once they exist: PlayerUITypeObserver observes this state then.
        playerUIView._readyState.postValue(readyEvent)
    }

    override fun onChanged(readyEvent: ReadyEvent?) {
        // Clears isActivated on the more-setting button and enables play/pause now that the source
        // is ready.
        playerUIView.findViewById<ImageView>(R.id.ivMoreSetting).also {
            it.isActivated = false
        }
        playerUIView.findViewById<Button>(R.id.ivPlayPause).also {
            it.isEnabled = true
        }
        // End time is set before the container fades in, so controls appear with the new duration.
        playerUIView.currentUI.updateEndTime(player.duration)
        playerUIView.findViewById<FrameLayout>(R.id.frameUIContainer).fadeIn()

        playerUIView.fetchThumbnails()


    }

}
