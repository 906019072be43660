/*
 * Negative listener for that no-connection dialog; releaseDRM passes an empty negative text, so
 * showOfflineAlertDialog never sets it up.
 */
package com.fpt.fpttv.ui.player

import android.app.Dialog
import android.view.View

class RenewDrmAlertClick2(private val dialog: Dialog,
        ignore: Boolean, message: CharSequence, textButtonOne: CharSequence, textButtonTwo: CharSequence,
        owner: OfflinePlayerFragment
): View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
