/*
 * Opens settings on click, sending SETTING in fullscreen and MORE_SETTING otherwise, straight to
 * the action listener.
 */
package com.fpt.fpttv.player.view

import android.view.View

import com.fpt.fpttv.player.event.PlayerUIEvent

internal class SettingClickListener(private val playerUIView: PlayerUIView) : View.OnClickListener {
    override fun onClick(v: View) {
        // Hidden views and views flagged as activated are both ignored.
        if (v.visibility == View.VISIBLE && !v.isActivated) {
            with(playerUIView) {
                if (isFullscreen) {
                    // When actionListener is null the click is dropped.
                    actionListener?.onActionReceived(PlayerUIEvent.SETTING)
                } else {
                    actionListener?.onActionReceived(PlayerUIEvent.MORE_SETTING)
                }
            }

        }
    }

}
