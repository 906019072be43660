/*
 * Negative listener for the second dialog from CheckDrmRunClick1; it only closes that dialog and
 * leaves the player screen as it is.
 */
package com.fpt.fpttv.ui.player

import android.app.Dialog
import android.view.View

class CheckDrmRunClick1Cancel(val dialog: Dialog, ignore: Boolean, message: CharSequence, textButtonOne: CharSequence, textButtonTwo: CharSequence,
                              val owner: CheckDrmRunClick1): View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
