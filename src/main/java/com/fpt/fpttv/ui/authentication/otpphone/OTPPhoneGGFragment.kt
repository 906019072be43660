/*
 * Drives the phone OTP entry screen. It masks the phone number from the arguments, posts a
 * completed PIN and resend taps to the activity-scoped FastSignInViewModel, and runs a resend
 * countdown whenever countDownStatus emits true. The countdown timer and the finish runnable write
 * back into this fragment's resend button and countdown label. viewModel is lateinit and is
 * assigned in onCreateView, so it must be set before observeData or the PIN and resend listeners
 * touch it. Back navigation reports action -1 through dataCallback.
 */
package com.fpt.fpttv.ui.authentication.otpphone

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity
import com.fpt.fpttv.classes.base.BaseDaggerFragment
import com.fpt.fpttv.classes.util.extension.getDaggerViewModel
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.onClickDelay
import com.fpt.fpttv.classes.view.PinInputListener
import com.fpt.fpttv.ui.authentication.fastlogin.FastSignInViewModel

import kotlinx.android.synthetic.main.fragment_otp_phone.*

import vn.belvelin.truyenhinh.foxy.R

class OTPPhoneGGFragment : BaseDaggerFragment() {

    var timer: CountDownTimer? = null
    lateinit var viewModel: FastSignInViewModel

    override fun initViews() {
        try {
            val phoneNumber = this.arguments?.getString("phoneNumber") ?: ""
            // Masking needs at least 8 characters; indices 3 to 6 are replaced, so "0912345678"
            // shows as "091****678".
            if(phoneNumber.length >= 8){
                // Hide the middle digits of the phone number
                val hintPhone =  phoneNumber.replaceRange(3,7,"****")
                tvOTPPhoneMessage.text = getString(R.string.otp_sent_to_phone_,hintPhone)
            }

        }catch (e: Exception){
            e.printStackTrace()
        }

        ivBack.onClickDelay {
            onBackPressed()
        }

        pinInput.setListener(object : PinInputListener {
            override fun onPinChanged(pin: String) {

            }

            // A Firebase id is requested from the app view model before the full PIN is handed to
            // mAuthOTP.
            override fun onPinFilled(pin: String) {
                AppApplication.appViewModel.generateFirebaseId()
                viewModel.mAuthOTP.postValue(pin)
            }

            override fun onPinEmpty() {

            }
        })

        tvOTPPhoneResend.onClickDelay {
            (it as AppCompatTextView).isEnabled = false
            viewModel.mResendOTP.postValue(true)
        }
    }

    override fun observeData() {
        viewModel.apply {

            countDownStatus.observe(this@OTPPhoneGGFragment, Observer {
                if(it){
                    val countDownSec = this@OTPPhoneGGFragment.arguments?.getInt("countDown") ?: 0
                    if(countDownSec > 0){
                        // Cancelling the earlier timer keeps two countdowns from writing the same
                        // label. For example, a countDown of 60 gives a 60,000 ms timer that ticks
                        // every 1,000 ms.
                        timer?.cancel()
                        tvOTPPhoneResend.isEnabled = false
                        timer = OTPCountDownTimer(this@OTPPhoneGGFragment, countDownSec,(1000L * countDownSec), 1000L)
                        timer?.start()
                    }else{
                        // With a missing or non-positive countDown argument, the resend button is
                        // enabled and the label cleared right away.
                        activity?.runOnUiThread(OTPCountDownFinishRunnable(this@OTPPhoneGGFragment))
                    }
                }
            })

        }
    }

    override fun onBackPressed(): Boolean {
        dataCallback?.onCallback(Bundle().apply { putInt("action", -1) }, TAG)
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = (requireActivity() as BaseDaggerActivity).getDaggerViewModel()
        return inflateView(R.layout.fragment_otp_phone, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
