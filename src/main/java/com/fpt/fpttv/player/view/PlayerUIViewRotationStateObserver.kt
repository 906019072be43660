/*
 * Switches the player between fullscreen and portrait layouts as rotation states arrive. Both
 * landscape states set the fullscreen flag, switch to the fullscreen UI and post true to the
 * current controls' orientation state. Portrait clears the flag, switches to the portrait UI and
 * posts false. A null state changes nothing.
 */
package com.fpt.fpttv.player.view

import androidx.lifecycle.Observer

import com.fpt.fpttv.player.event.PlayerUIRotationState

class PlayerUIViewRotationStateObserver(private val playerUIView: PlayerUIView) : Observer<PlayerUIRotationState> {
    override fun onChanged(t: PlayerUIRotationState?) {
        t?.let {
            when (it) {
                // RESERVED_LANDSCAPE and LANDSCAPE are treated the same way, as fullscreen.
                PlayerUIRotationState.RESERVED_LANDSCAPE -> {
                    t.toString()
                    // The flag is set before the layout switch, so changeToFullscreenUI sees the
                    // new value if it reads it.
                    playerUIView.isFullscreen = true
                    playerUIView.changeToFullscreenUI()
                    //fullscreen state
                    playerUIView.currentUI.orientationState.postValue(true)
                }
                PlayerUIRotationState.LANDSCAPE -> {
                    t.toString()
                    playerUIView.isFullscreen = true
                    playerUIView.changeToFullscreenUI()
                    //fullscreen state
                    playerUIView.currentUI.orientationState.postValue(true)
                }
                PlayerUIRotationState.PORTRAIT -> {
                    playerUIView.isFullscreen = false
                    playerUIView.changeToPortraitUI()
                    //portrait state
                    playerUIView.currentUI.orientationState.postValue(false)
                }
            }
        }
    }
}
