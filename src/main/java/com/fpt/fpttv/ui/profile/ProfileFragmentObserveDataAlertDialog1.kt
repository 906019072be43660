/*
 * Close button of the rename notice shown by the listProfile observer; it only dismisses the
 * dialog, and only the dialog is kept from the constructor values.
 */
package com.fpt.fpttv.ui.profile

import android.app.Dialog
import android.view.View

@Suppress("DEPRECATION")
class ProfileFragmentObserveDataAlertDialog1(
    private val dialog: Dialog,
    isCancelAble: Boolean,
    message: CharSequence,
    positiveText: CharSequence,
    negativeText: CharSequence
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
