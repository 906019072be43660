/*
 * Closes the given dialog on click; the flag, title, message and button text go unstored.
 */
package com.fpt.fpttv.ui.offline

import android.app.Dialog
import android.view.View

class ObserveDataAlertDismissListener2(
    private val dialog: Dialog,
    flag: Boolean,
    title: CharSequence,
    message: CharSequence,
    buttonText: CharSequence
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
