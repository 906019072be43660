/*
 * Close button of the no-network expired-license dialog from checkDRM: the license can't be
 * renewed, so it leaves the player.
 */
package com.fpt.fpttv.ui.player

import android.app.Dialog
import android.view.View

class CheckDrmRunClick3(
        val dialog: Dialog,
        ignore: Boolean, message: CharSequence, textButtonOne: CharSequence, textButtonTwo: CharSequence,
        val owner: OfflinePlayerFragment
): View.OnClickListener {
    override fun onClick(v: View) {
        owner.onBackPressed()
        dialog.dismiss()
    }
}
