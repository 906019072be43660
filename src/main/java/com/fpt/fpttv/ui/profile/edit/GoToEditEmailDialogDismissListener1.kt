/*
 * Click listener whose onClick dismisses the dialog passed to its constructor, whichever view was
 * clicked.
 */
package com.fpt.fpttv.ui.profile.edit

import android.app.Dialog
import android.view.View

class GoToEditEmailDialogDismissListener1(val dialog: Dialog,cancelable : Boolean, title : CharSequence, mess : CharSequence, txtButton : CharSequence)  : View.OnClickListener {
    override fun onClick(v: View?) {
       dialog.dismiss()
    }

}
