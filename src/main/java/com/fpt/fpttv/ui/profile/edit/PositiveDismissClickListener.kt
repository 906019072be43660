/*
 * Dismisses the dialog it was built with whenever the view it listens to is clicked;
 * EmailConfirmFragment attaches it to the positive button.
 */
package com.fpt.fpttv.ui.profile.edit

import android.app.Dialog
import android.view.View

internal class PositiveDismissClickListener(
    private val dialog: Dialog, cancelable: Boolean, message: CharSequence,
    positiveText: CharSequence, negativeText: CharSequence
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
