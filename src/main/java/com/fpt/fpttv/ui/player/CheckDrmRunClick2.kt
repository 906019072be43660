/*
 * Cancel button of the online expired-license dialog from checkDRM: declining renewal leaves the
 * player through onBackPressed and closes the dialog, so nothing is played.
 */
package com.fpt.fpttv.ui.player

import android.app.Dialog
import android.content.Context
import android.view.View

class CheckDrmRunClick2(
        val dialog: Dialog,
        ignore: Boolean, message: CharSequence, textButtonOne: CharSequence, textButtonTwo: CharSequence,
        context: Context,
        val owner: OfflinePlayerFragment
): View.OnClickListener {
    override fun onClick(v: View) {
        owner.onBackPressed()
        dialog.dismiss()
    }
}
