/*
 * Positive button of the second dialog from CheckDrmRunClick1: reaches the fragment through
 * owner.owner, leaves the player with onBackPressed, then closes the dialog.
 */
package com.fpt.fpttv.ui.player

import android.app.Dialog
import android.view.View

class CheckDrmRunClick1Ok(val dialog: Dialog, ignore: Boolean, message: CharSequence, textButtonOne: CharSequence, textButtonTwo: CharSequence,
                          val owner: CheckDrmRunClick1): View.OnClickListener {
    override fun onClick(v: View) {
        owner.owner.onBackPressed()
        dialog.dismiss()
    }

}
