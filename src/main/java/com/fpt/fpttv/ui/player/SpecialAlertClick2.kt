/*
 * Negative listener for that dialog; with an empty negative text it is never attached.
 */
package com.fpt.fpttv.ui.player

import android.app.Dialog
import android.view.View

class SpecialAlertClick2(val dialog: Dialog, ignore: Boolean): View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
