/*
 * Click handler that calls onNegative and only afterwards dismisses dialog; an exception thrown by
 * the callback skips the dismiss.
 */
package com.fpt.fpttv.classes.util

import android.app.Dialog
import android.view.View

class AlertNegativeClickListener2(
    val dialog: Dialog,
    isRedAlertIcon: Boolean,
    title: CharSequence,
    val onPositive: () -> Unit,
    message: CharSequence,
    buttonText: CharSequence,
    val onNegative: () -> Unit
) : View.OnClickListener {
    override fun onClick(view: View?) {
        onNegative()
        dialog.dismiss()
    }
}
