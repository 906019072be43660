/*
 * Handles callbacks from the overlapping player on the VOD detail screen. A collapse click acts as
 * back navigation in the fragment, and check-tick and countdown events are ignored. When a package
 * check returns code "2", "3" or "4", the player is reset to show the fragment's placeholder image
 * and a register-to-watch notice with no countdown. If the response carries a non-empty message,
 * that message also appears in a dialog whose cancel action does nothing.
 */
package com.fpt.fpttv.ui.detail

import com.fpt.fpttv.classes.util.extension.showAlertDialog
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.view.CustomOverlapPlayerView
import com.fpt.fpttv.data.model.response.ResponseCheckPackage
import vn.belvelin.truyenhinh.foxy.R

class DetailVodCollapseListener(
    private val playerView: CustomOverlapPlayerView,
    private val fragment: DetailVODFragment
) :
    CustomOverlapPlayerView.OnCollapseClickListener {
    override fun onClick() {
        fragment.onBackPressed()
    }

    override fun onEventCheckTick() {
    }

    override fun onCountdownFinished() {
    }

    override fun onCheckPackageFinished(checkResult: ResponseCheckPackage) {
        // Only these check codes show the notice on the player
        when (checkResult.code) {
            "2", "3", "4" -> {
                // This part is skipped silently if the fragment's view is gone, while the dialog
                // below uses the playerView passed in instead.
                fragment.view
                    ?.findViewById<CustomOverlapPlayerView>(R.id.overlapPlayerView)
                    ?.let {
                    it.srcImg = fragment.placeHoldUrl
                    it.noticeMessage = fragment.getString(R.string.register_on_the_box_to_watch_the_movie)
                    it.showCountdown(false)
                    it.initView()
                    it.visible()
                }
                if (checkResult.message.isNotEmpty()) {
                // alert
                playerView.context?.let {
                    showAlertDialog(
                        it,
                        true,
                        checkResult.message,
                        R.string.close_dialog,
                        cancelAction = DetailVodUnitAction
                    )
                }
            }
            }
        }
    }
}
