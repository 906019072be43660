/*
 * Renders an error posted to PlayerUIView's error state: it stops the loading indicator, fills the
 * message and code text views, then schedules ShowErrorAction through UISchedule.
 */
package com.fpt.fpttv.player.view

import android.widget.TextView

import androidx.lifecycle.Observer

import com.fpt.fpttv.classes.util.UISchedule
import com.fpt.fpttv.player.model.PlayerError

import vn.belvelin.truyenhinh.foxy.R

internal class ErrorStateObserver(private val playerUIView: PlayerUIView) : Observer<PlayerError> {
    override fun onChanged(e: PlayerError?) {
        // A null value is ignored, so nothing is cleared or hidden here.
        e?.let {
            val code = it.errorCode
            val message = it.errorMessage
            playerUIView.postShowLoading(false)
            val tvErrorMessage = playerUIView.findViewById<TextView>(R.id.tvErrorMessage)
            tvErrorMessage.text = message
            val tvErrorCode = playerUIView.findViewById<TextView>(R.id.tvErrorCode)
            // For code 200_3006 the label reads (Error: 200_3006).
            tvErrorCode.text = "(Error: $code)"
            UISchedule.submitJob(ShowErrorAction(playerUIView))
        }
    }
}
