/*
 * Puts PlayerUIView into a stopped state when playback finishes: it shows the controls unless
 * incoming info is set, marks play state false, hides the credit, and activates the rewind and
 * forward buttons.
 */
package com.fpt.fpttv.player.view

import android.widget.ImageView

import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener
import com.fpt.fpttv.player.view.subui.PlayerUIVOD

import vn.belvelin.truyenhinh.foxy.R

internal class PlaybackFinishedListener(private val playerUIView: PlayerUIView, player: BitmovinPlayer?) : OnPlaybackFinishedListener {

    override fun onPlaybackFinished(event: PlaybackFinishedEvent) {
        with(playerUIView) {
            if (_incomingInfo.value == null) {
                showUI(true)
            }
            handlePlayState(false)
            hideCredit()
            // Only the VOD sub UI gets its rewind and forward buttons activated; other sub UIs
            // skip this step.
            if (currentUI is PlayerUIVOD) {
                currentUI.findViewById<ImageView>(R.id.ivRewind).isActivated = true
                currentUI.findViewById<ImageView>(R.id.ivForward).isActivated = true
            }
        }
    }
}
