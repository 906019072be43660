/*
 * Handles the Yes button of the expired-license dialog that checkDRM shows when a network is
 * available. For package ID "157" it either renews the license through releaseDRM or, if the saved
 * license is recent enough, only records a renewal and goes on to the bookmark lookup that starts
 * playback. For any other package it opens a second, close-only dialog whose button leaves the
 * player. In every case the first dialog is dismissed at the end.
 */
package com.fpt.fpttv.ui.player

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.View
import com.fpt.fpttv.classes.util.AppConfig
import java.util.Calendar
import vn.belvelin.truyenhinh.foxy.R

class CheckDrmRunClick1(
        val dialog: Dialog,
        ignore: Boolean, message: CharSequence, textButtonOne: CharSequence, textButtonTwo: CharSequence,
        val context: Context,
        val owner: OfflinePlayerFragment
): View.OnClickListener {
    override fun onClick(v: View) {
        val packageID = AppConfig.INSTANCE.sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_PACKAGE_ID", "")
        if (packageID == "157") {
            // a license saved more than 288 hours ago has to be renewed
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.HOUR, -288)
            // E.g. a license saved 300 hours ago is before now minus 288 hours and goes to
            // releaseDRM, while one saved 100 hours ago takes the else branch unless DRMExpired is
            // set.
            if (owner.licenseTime.before(calendar.time) || owner.DRMExpired) {
                owner.releaseDRM()
            } else {
                Log.d(owner.TAG, "Mark renew and renew license from remote")
                owner.markChapterRenewed()
                owner.getOfflineBookMark()
            }
        } else {
            Log.d(owner.TAG, "packageID != 157")
            val d2gFoxy4ExpiredMsg =
                    context.getString(R.string.d2g_foxy4_expired)
            val btnDialog = context.getString(R.string.close)
            // Passing this as owner lets CheckDrmRunClick1Ok reach the fragment through
            // owner.owner.
            showOfflineAlertDialog(context, d2gFoxy4ExpiredMsg, btnDialog, "",
                    { dialog -> CheckDrmRunClick1Ok(dialog, false, d2gFoxy4ExpiredMsg, btnDialog, "", this) },
                    { dialog -> CheckDrmRunClick1Cancel(dialog, false, d2gFoxy4ExpiredMsg, btnDialog, "", this) })
        }
        dialog.dismiss()
    }
}
