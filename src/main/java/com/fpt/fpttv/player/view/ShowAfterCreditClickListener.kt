/*
 * Skips past the credits: sends SKIP_TOC with the seek target and credit item, then hides the
 * credit UI.
 */
package com.fpt.fpttv.player.view

import android.view.View
import com.fpt.fpttv.data.model.entity.CreditItem
import com.fpt.fpttv.player.event.PlayerUIEvent

class ShowAfterCreditClickListener(
    private val playerUIView: PlayerUIView, private val seekTime: Double,
    private val creditItem: CreditItem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        PlayerUIEvent.SKIP_TOC.apply {
            // The fields are set on the shared SKIP_TOC constant, and seekTime is scaled by 1000,
            // so 90.5 becomes 90500.
            seekedValue = seekTime * 1000
            creditItem = this@ShowAfterCreditClickListener.creditItem
        }.let {
            playerUIView.sendAction(it)
        }
        playerUIView.hideCredit()
    }
}
