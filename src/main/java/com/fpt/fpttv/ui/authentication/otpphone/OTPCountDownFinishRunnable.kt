/*
 * Re-enables the resend button and clears the countdown label, skipping either view once it is
 * null.
 */
package com.fpt.fpttv.ui.authentication.otpphone

import kotlinx.android.synthetic.main.fragment_otp_phone.*

class OTPCountDownFinishRunnable(private val fragment: OTPPhoneGGFragment): Runnable {
    override fun run() {
        fragment.tvOTPPhoneResend?.apply {
            isEnabled = true
        }

        fragment.tvCountDown?.apply {
            text = ""
        }
    }
}
