/*
 * Negative listener for that no-network dialog; checkDRM passes an empty negative text, so
 * showOfflineAlertDialog never attaches it.
 */
package com.fpt.fpttv.ui.player

import android.app.Dialog
import android.view.View

class CheckDrmRunClick4(val dialog: Dialog,
        ignore: Boolean, message: CharSequence, textButtonOne: CharSequence, textButtonTwo: CharSequence,
        owner: OfflinePlayerFragment
): View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
