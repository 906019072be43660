/*
 * Close button of the dialog releaseDRM shows on NoConnectionException: leaves the player, then
 * closes the dialog.
 */
package com.fpt.fpttv.ui.player

import android.app.Dialog
import android.view.View

class RenewDrmAlertClick1(
        private val dialog: Dialog,
        ignore: Boolean, message: CharSequence, textButtonOne: CharSequence, textButtonTwo: CharSequence,
        val owner: OfflinePlayerFragment
): View.OnClickListener {
    override fun onClick(v: View) {
        owner.onBackPressed()
        dialog.dismiss()
    }

}
