/*
 * Invoked with a BorderedTextView: sends a RETRY action through PlayerUIView, then schedules
 * HideErrorJob to hide the error layout.
 */
package com.fpt.fpttv.player.view

import com.fpt.fpttv.classes.util.UISchedule
import com.fpt.fpttv.player.event.PlayerUIEvent

import fpt.truyenhinh.customview.borderedtextview.BorderedTextView

internal class RetryHandler(private val playerUIView: PlayerUIView) : (BorderedTextView) -> Unit {
    override fun invoke(it: BorderedTextView) {
        playerUIView.sendAction(PlayerUIEvent.RETRY)
        UISchedule.submitJob(HideErrorJob(playerUIView))
    }
}
