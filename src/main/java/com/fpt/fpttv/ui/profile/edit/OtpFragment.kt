/*
 * Runs the screen where the user types a one-time code to confirm a change of phone number or
 * account name, with the value being changed shown read-only. initViews reads the fragment
 * arguments, starts a resend countdown, and wires Continue to send a log and call the view model.
 * observeData restarts the countdown when a resend response arrives, and handles the verification
 * result by going back on success or showing the error. A Handler re-posts runnable every second
 * until the countdown passes zero, which enables resending.
 */
package com.fpt.fpttv.ui.profile.edit

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.fpt.fpttv.classes.base.enabled
import com.fpt.fpttv.classes.base.getViewModel
import com.fpt.fpttv.classes.base.sendLog
import com.fpt.fpttv.classes.util.extension.backTo
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.data.model.profile.OTPChangePhoneResponse
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar

import fpt.truyenhinh.customview.borderedtextview.BorderedTextView

import unnamed.OtpClickListener

import vn.belvelin.truyenhinh.foxy.R

class OtpFragment : BaseEditInfoFragment() {
    override val btnContinueView: TextView get() = requireView().findViewById(R.id.btnContinue)

    override val txtView: EditText get() = requireView().findViewById(R.id.txt)

    private var time = 0
    var value = ""
    var editValue = ""

    /**
     * Removing pending callbacks first keeps a single tick chain running when a resend restarts
     * the timer; the first tick comes one second later.
     */
    private fun initCountDown(it: Int) {
        canResend = false
        time = it
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, 1000)
    }

    override fun initViews() {
        super.initViews()
        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener(null)
        // Back opens the confirmation dialog instead of leaving; the lambda reads dialog only when
        // clicked, after the assignment further down in this method.
        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            requireView().findViewById<EditText>(R.id.txt).hideKeyboard()
            dialog.show()
        }
        // Both branches read the same PHONE argument; EDIT_VALUE only picks the title here and,
        // later, which view-model call Continue makes.
        arguments?.let {
            editValue = it.getString("EDIT_VALUE", "")
            if (editValue == "PHONE") {
                value = it.getString("PHONE", "")
                requireView().findViewById<TextView>(R.id.tvTitleTop)
                    .text = getString(R.string.acc_phone_number)
            } else {
                value = it.getString("PHONE", "")
                requireView().findViewById<TextView>(R.id.tvTitleTop)
                    .text = getString(R.string.acc_name)
            }
            // Bundle.getInt gives 0 when COUNT_DOWN is absent, so the resend label appears after
            // two ticks.
            time = it.getInt("COUNT_DOWN")
        }
        requireView().findViewById<EditText>(R.id.txtPhone).enabled(false)
        requireView().findViewById<EditText>(R.id.txtPhone).setText(value)
        requireView().findViewById<EditText>(R.id.txtPhone)
            .setTextColor(resources.getColor(R.color.colorWhite))
        initCountDown(time)

        // The dialog must get its content view before its yes and no buttons can be looked up
        // below; those lookups use safe calls, so a missing button is skipped.
        dialog = activity?.let { BottomSheetDialog(it) }!!
        dialog.setContentView(R.layout.bottom_dialog_otp_screen)
        // The code typed in txt is sent with the value; the outcome comes back through
        // otpCheckMaXN in observeData.
        btnContinueView.setOnClickListener {
            if (editValue == "PHONE") {
                val log = createEditProfileLog().apply {
                    itemName = "Phonenumber"
                    method = value
                }
                sendLog(log)
                viewModel.changePhoneNumber(value,
                    requireView().findViewById<EditText>(R.id.txt).text.toString())
            } else {
                val log = createEditProfileLog().apply {
                    itemName = "AccountName"
                    method = value
                }
                sendLog(log)
                viewModel.changeUserName(value,
                    requireView().findViewById<EditText>(R.id.txt).text.toString())
            }
        }
        // These four buttons share one listener type, told apart by the integer passed along with
        // this fragment.
        requireView().findViewById<BorderedTextView>(R.id.btnCancel).setOnClickListener(OtpClickListener(0,this))
        requireView().findViewById<Button>(R.id.btnResend).setOnClickListener(OtpClickListener(1,this))
        dialog.findViewById<Button>(R.id.yesButton)?.setOnClickListener(OtpClickListener(2,this))
        dialog.findViewById<Button>(R.id.noButton)?.setOnClickListener(OtpClickListener(3,this))
    }

    override fun observeData() {
        super.observeData()
        // Only a positive countdown restarts the timer; zero or less leaves the current state.
        viewModel.otpChangePhone.observe(this, Observer {
            val countDown = (it as OTPChangePhoneResponse).countdown
            if (countDown > 0) {
                initCountDown(countDown)
            }
        })
        viewModel.otpCheckMaXN.observe(this, Observer {
            val string = it as String
            // Success refreshes account info through the activity-scoped AccountViewModel before
            // returning to the account info screen.
            if(string == "OK"){
                Snackbar.make(view!!, R.string.setting_update_success, Snackbar.LENGTH_SHORT).show()
                activity!!.getViewModel(AccountViewModel::class.java, null).getAccountInfo()
                backTo(
                    "ACCOUNT_INFO_SCREEN"
                )
            }else {
                // Any other string is treated as an error message: the code field is cleared and
                // the message is shown in red.
                requireView().findViewById<EditText>(R.id.txt).setText("")
                var msg = ""+it
                requireView().findViewById<TextView>(R.id.tvMsg).text = msg
                requireView().findViewById<TextView>(R.id.tvMsg).setTextColor(Color.parseColor("#ec2231"))
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflateView(R.layout.account_otp_layout, container)

    // ResendOTP function
    var canResend = false

    private val handler = Handler()
    lateinit var dialog: BottomSheetDialog
    /**
     * With time 3 the ticks show 3, 2, 1 and 0, then the fifth tick shows the resend text, sets
     * canResend and stops re-posting.
     */
    private val runnable = object : Runnable {
        override fun run() {
            if (time >= 0) {
                requireView().findViewById<Button>(R.id.btnResend).text = time.toString()
                requireView().findViewById<Button>(R.id.btnResend)
                    .setTextColor(resources.getColor(R.color.colorWhite))
                handler.postDelayed(this, 1000)
            } else {
                requireView().findViewById<Button>(R.id.btnResend).text =
                    getString(R.string.acc_resend_pass)
                requireView().findViewById<Button>(R.id.btnResend)
                    .setTextColor(resources.getColor(R.color.colorYellow))
                canResend = true
            }
            // The decrement also runs on the final tick, so time ends at -2.
            time--
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops ticks once the view is gone, since run calls requireView, which throws without a
        // view.
        handler.removeCallbacks(runnable)
    }
}
