/*
 * Click listener whose only effect is to dismiss the dialog it holds.
 */
package com.fpt.fpttv.ui.offline

import android.app.Dialog
import android.view.View

class InitViewsNegativeDismissListener(private val dialog: Dialog, b: Boolean, message: CharSequence, s1: CharSequence, s2: CharSequence) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }

}
