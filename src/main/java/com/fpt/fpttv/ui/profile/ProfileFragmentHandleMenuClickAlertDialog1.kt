/*
 * Confirms logout from the dialog built by ProfileFragmentInitMenu1: sends a logout log, signs
 * out, finishes the host activity and dismisses the dialog. Only dialog and owner are kept; the
 * other constructor values are unused.
 */
package com.fpt.fpttv.ui.profile

import android.app.Dialog
import android.view.View

import com.fpt.fpttv.auth.AuthenticationManager
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.extension.*

@Suppress("DEPRECATION")

class ProfileFragmentHandleMenuClickAlertDialog1(
    private val dialog: Dialog, isCancelAble: Boolean,
    message: CharSequence,
    positiveText: CharSequence,
    negativeText: CharSequence,
    private val owner: ProfileFragment
) : View.OnClickListener {
    // Log id "35" uses the account id as both item id and name, read before signOut runs.
    override fun onClick(v: View?) {
        LogCenter.createProfileLog().let {
            it.logId = "35"
            it.screen = "FoxyLogout"
            it.event = "FoxyLogout"
            it.itemId = AppConfig.INSTANCE.accountId
            it.itemName = AppConfig.INSTANCE.accountId
            it.sendLog()
        }
        AuthenticationManager.INSTANCE.signOut(true, "")
        // If the fragment has lost its activity, nothing is finished and the dialog is still
        // dismissed.
        owner.activity?.finish()
        dialog.dismiss()
    }
}
