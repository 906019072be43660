/*
 * Counts down the resend-OTP wait on the fragment's countdown label, showing the seconds left on
 * each tick. When the timer finishes it clears the label and re-enables the resend button on the
 * activity's UI thread. Both views are null-checked, so ticks after the view is gone are skipped.
 */
package com.fpt.fpttv.ui.authentication.otpphone

import android.annotation.SuppressLint
import android.os.CountDownTimer

import kotlinx.android.synthetic.main.fragment_otp_phone.*

class OTPCountDownTimer(private val fragment: OTPPhoneGGFragment,private val countDownSec: Int, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        fragment.activity?.runOnUiThread {
            fragment.tvOTPPhoneResend?.apply {
                isEnabled = true
            }

            fragment.tvCountDown?.apply {
                text = ""
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        try {
            // Rounds to the nearest second rather than truncating, so 4,600 ms left shows "5s",
            // not "4s".
            val secondLeft = Math.rint(millisUntilFinished / 1000.0).toInt()
            fragment.tvCountDown?.apply {
                post {
                    fragment.tvCountDown?.apply {
                        text = "${secondLeft}s"
                    }
                }
            }
        }catch (e: Exception){
            cancel()
        }
    }

}
