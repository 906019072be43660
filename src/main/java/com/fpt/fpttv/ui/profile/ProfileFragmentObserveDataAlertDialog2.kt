/*
 * Dismiss listener for the negative button of the rename notice; only the dialog is kept from the
 * constructor values.
 */
package com.fpt.fpttv.ui.profile

import android.app.Dialog
import android.view.View

@Suppress("DEPRECATION")
class ProfileFragmentObserveDataAlertDialog2(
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
