/*
 * On click, sends HIDE_TOC carrying this credit item on the shared enum constant, then hides the
 * credit overlay.
 */
package com.fpt.fpttv.player.view

import android.view.View
import com.fpt.fpttv.data.model.entity.CreditItem
import com.fpt.fpttv.player.event.PlayerUIEvent

class ShowCreditClickListener(
    private val playerUIView: PlayerUIView,
    private val creditItem: CreditItem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        PlayerUIEvent.HIDE_TOC.apply {
            creditItem = this@ShowCreditClickListener.creditItem
        }.let { playerUIView.sendAction(it) }
        playerUIView.hideCredit()
    }
}
