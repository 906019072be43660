/*
 * Handles the "download more" button in the download center. With a network that is connected or
 * connecting, it moves to the download-more screen. Otherwise it shows a dialog built from the
 * alert_dialog layout, with the no-internet message and a close button that dismisses it.
 */
package com.fpt.fpttv.ui.offline

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.view.Window
import android.widget.TextView
import com.fpt.fpttv.classes.util.extension.navigateTo
import com.fpt.fpttv.classes.util.extension.visible
import vn.belvelin.truyenhinh.foxy.R

class DownloadMoreEventListener (private val fragment: DownloadCenterFragment)
    : DownloadMoreButtonSection.DownloadMoredEvent {
    override fun onDownloadMoreClick() {
        // activity!! throws if the fragment is not attached to an activity when the button is
        // pressed.
        val cm = fragment.activity!!
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        // activeNetworkInfo is null when there is no default network, and that case counts as
        // offline.
        val isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting
        if (isConnected) {
            fragment.navigateTo("DOWNLOAD_MORE_SCREEN")
        } else {
            val mDialog = Dialog(fragment.activity!!)
            // The back key can close the dialog, but a touch outside it cannot, as set two lines
            // below.
            mDialog.setCancelable(true)
            // Window features must be requested before setContentView, so this call has to stay
            // ahead of it.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // A transparent window background leaves only what the alert_dialog layout draws.
            mDialog.window?.setBackgroundDrawableResource(R.color.transparent)
            mDialog.setContentView(R.layout.alert_dialog)
            mDialog.setCanceledOnTouchOutside(false)
            val msg = fragment.getString(R.string.no_internet_msg)
            val btnText1 = fragment.getString(R.string.close)
            val btnText2 = ""
            val tvMessageDCDialog = mDialog.findViewById<TextView>(R.id.tvMessage).apply {
                text = msg
            }
            val tvPositive = mDialog.findViewById<TextView>(R.id.tvPositive).apply {
                text = btnText1
                // Pressing the close button only dismisses the dialog and does not retry the
                // connection check.
                setOnClickListener(DownloadMorePositiveDismissListener(mDialog, true, msg, btnText1, btnText2))
            }

            if (btnText2 != "") {
                mDialog.findViewById<TextView>(R.id.tvNegative)?.apply {
                    mDialog.dismiss()
                    setOnClickListener(DownloadMoreNegativeDismissListener(mDialog, true, msg, btnText1, btnText2))
                    text = btnText2
                    visible()
                }
            }
            mDialog.show()
        }
    }
}
