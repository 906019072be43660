/*
 * Close button of checkDRM's no-network offline-stage dialog; it only dismisses the dialog, and
 * nothing plays.
 */
package com.fpt.fpttv.ui.player

import android.app.Dialog
import android.view.View

class SpecialAlertClick1(val dialog: Dialog, ignore: Boolean): View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
