/*
 * Cancel button of the logout dialog: it only dismisses the dialog, and only the dialog is kept
 * from the constructor values.
 */
package com.fpt.fpttv.ui.profile

import android.app.Dialog
import android.view.View

@Suppress("DEPRECATION")

class ProfileFragmentHandleMenuClickAlertDialog2(
    private val dialog: Dialog, isCancelAble: Boolean,
    message: CharSequence,
    positiveText: CharSequence,
    negativeText: CharSequence,
    owner: ProfileFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
