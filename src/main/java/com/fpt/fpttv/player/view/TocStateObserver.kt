/*
 * Drives the intro, credit and incoming overlays of a PlayerUIView from the current credit item,
 * choosing a branch by the item's type. A null item or an unlisted type takes the last branch,
 * which hides intro and credit, decides on the incoming view from the remaining time and cancels
 * the pending credit hide task. Skipped items only hide the other overlays.
 */
package com.fpt.fpttv.player.view

import android.widget.TextView

import androidx.lifecycle.Observer

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.data.model.entity.CreditItem
import com.fpt.fpttv.data.model.entity.CreditType
import com.fpt.fpttv.player.event.PlayerUIEvent

import vn.belvelin.truyenhinh.foxy.R

class TocStateObserver(private val view: PlayerUIView): Observer<CreditItem?> {
    override fun onChanged(creditItem: CreditItem?) {
        when(creditItem?.creditType) {
            CreditType.INTRO -> {
                view.hideCredit()
                view.hideIncoming()
                // creditItem is non-null here because its type matched, and the skip button's
                // listener is bound to this item.
                if (creditItem.isSkipped.not()) {
                    view.findViewById<TextView>(R.id.tvTOCSkipIntro).setOnClickListener(ShowIntroClickListener(view, creditItem))
                    BaseDaggerActivity_MembersInjector.visible(view.findViewById<TextView>(R.id.tvTOCSkipIntro))
                    view.sendAction(PlayerUIEvent.HIDE_INCOMING)
                }
            }

            CreditType.AFTER_CREDIT -> {
                view.hideIntro()
                if (creditItem.isSkipped.not()) {
                    // With after-credit content, such as totalCreditAfter 2, the after-credit view
                    // is shown; with 0 the plain credit view is shown.
                    if (creditItem.totalCreditAfter > 0) {
                        view.showAfterCredit(creditItem)
                    } else  {
                        view.showCredit(creditItem)
                    }
                }
            }

            CreditType.CREDIT -> {
                view.hideIntro()
                if (creditItem.isSkipped.not()) {
                    // CREDIT also uses the after-credit view.
                    view.showAfterCredit(creditItem)
                }
            }

            else -> {
                view.hideIntro()
                view.hideCredit()
                // A value of 5 shows incoming with progress, while 6 or more hides it.
                if (view.timeLeftTemp < 6) {
                    view.showIncoming(hideUI = true, withProgress = true, isCredit = false)
                } else {
                    view.hideIncoming()
                }
                view.creditHandler.removeCallbacks(view.creditHideTask)
            }
        }
    }

}
