/*
 * Skips the intro by sending SKIP_TOC to seek to the credit item's end time, then hides the intro
 * button.
 */
package com.fpt.fpttv.player.view

import android.view.View
import com.fpt.fpttv.data.model.entity.CreditItem
import com.fpt.fpttv.player.event.PlayerUIEvent

class ShowIntroClickListener(
    private val playerUIView: PlayerUIView,
    private val creditItem: CreditItem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        PlayerUIEvent.SKIP_TOC.apply {
            // endTime is scaled by 1000, so an endTime of 85 seeks to 85000.
            seekedValue = this@ShowIntroClickListener.creditItem.endTime.toDouble() * 1000
            creditItem = this@ShowIntroClickListener.creditItem
        }.let {
            playerUIView.sendAction(it)
        }
        playerUIView.hideIntro()
    }
}
