/*
 * Runs a one-time-code screen whose caller sets `mode` and supplies the phone or email, ids and
 * tokens through the fragment arguments. When the pin input is filled, a verify request for the
 * current mode goes to `OTPPhoneViewModel.mVerifyTrigger`. Mode 5 first waits for a Firebase id
 * from the app view model. `observeData` turns a successful verify into stored tokens and a result
 * bundle handed to `dataCallback`. The resend label posts to `mResendOTPTrigger` and restarts the
 * countdown and the SMS listener. Separately, the SMS User Consent flow (`startOTPListener`,
 * `otpReceiver`, `onActivityResult`) pulls the code out of an incoming SMS and writes it into the
 * pin input, gated by the shared `isLoading` flag.
 */
package com.fpt.fpttv.ui.authentication.otpphone

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.fpt.fpttv.auth.AuthenticationManager
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseDaggerFragment
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.DeviceInfoUtil
import com.fpt.fpttv.classes.util.StringUtil
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.view.CustomPinInputText
import com.fpt.fpttv.classes.view.PinInputListener
import com.fpt.fpttv.data.model.other.structure.Status.ERROR
import com.fpt.fpttv.data.model.other.structure.Status.LOADING
import com.fpt.fpttv.data.model.other.structure.Status.SUCCESS
import com.fpt.fpttv.data.model.request.OTPFastSignInRequest
import com.fpt.fpttv.data.model.request.OTPNewDeviceRequest
import com.fpt.fpttv.data.model.request.OTPResetPasswordRequest
import com.fpt.fpttv.data.model.request.OTPSignUpRequest
import com.fpt.fpttv.data.model.request.OTPUnlinkDeviceRequest
import com.fpt.fpttv.data.model.request.ResendOTPRequest
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import javax.inject.Inject
import kotlin.math.round
import vn.belvelin.truyenhinh.foxy.R

class OTPPhoneFragment : BaseDaggerFragment() {

    /**
     * Assigned in onCreateView, so any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: OTPPhoneViewModel

    @Inject
    lateinit var authenticationManager: AuthenticationManager

    /**
     * Kept in step with the loading overlay by the showLoading/hideLoading overrides;
     * onActivityResult ignores SMS codes while it is true, so a code cannot be typed in while a
     * request is running.
     */
    private var isLoading = false

    // 1: reset password, 2: new device, 3: unlink device, 4: sign up, 5: fast sign in
    var mode: Int = 0

    /**
     * Holds at most one live countdown; startCountDown cancels the previous one before replacing
     * it, and onDestroy cancels it.
     */
    private var timer: CountDownTimer? = null

    /**
     * Keeps the mode 5 pin until a Firebase token arrives. It is never cleared, so a later
     * non-blank token in mode 5 sends the same pin again.
     */
    private var pinTemp = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Consent listening starts before the view exists so an SMS that arrives early can still
        // be offered once the receiver is registered in onResume.
        startOTPListener()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Scoped to this fragment, so the verify and resend LiveData live as long as the fragment
        // does.
        viewModel = ViewModelProvider(this, viewModelFactory).get(OTPPhoneViewModel::class.java)
        return inflateView(R.layout.fragment_otp_phone, container)
    }

    override fun initViews() {
        try {
            // A missing argument falls back to "", which fails the length check and leaves the
            // message view's default text.
            val emailPhone = arguments?.getString("phoneNumber") ?: ""
            if (emailPhone.length >= 8) {
                val isEmail = Patterns.EMAIL_ADDRESS.matcher(emailPhone).matches()
                val emailPhoneFormat = (if (isEmail) emailPhone.replaceRange(3, 6, "***") else emailPhone.replaceRange(3, 7, "****"))
                requireView().findViewById<AppCompatTextView>(R.id.tvOTPPhoneMessage).text =
                    if (isEmail) getString(R.string.otp_sent_to_email_, emailPhoneFormat) else getString(R.string.otp_sent_to_phone_, emailPhoneFormat)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        BaseDaggerActivity_MembersInjector.onClickDelay(requireView().findViewById<AppCompatImageView>(R.id.ivBack)) {
            onBackPressed()
        }

        // An absent or zero countDown takes the else branch of startCountDown and enables resend
        // at once.
        startCountDown(arguments?.getInt("countDown") ?: 0)

        requireView().findViewById<CustomPinInputText>(R.id.pinInput).setListener(object : PinInputListener {
            override fun onPinChanged(pin: String) {
            }

            // Each mode builds a different request type from the pin plus argument values; missing
            // string arguments become "". Mode 2 reads no argument values but still needs a
            // non-null bundle.
            override fun onPinFilled(pin: String) {
                when (mode) {
                    1 -> {
                        arguments?.let {
                            val userId = it.getString("userId", "")
                            viewModel.mVerifyTrigger.postValue(OTPResetPasswordRequest(pin, userId))
                        }
                    }
                    2 -> {
                        if (arguments != null)
                            viewModel.mVerifyTrigger.postValue(OTPNewDeviceRequest(pin))
                    }
                    3 -> {
                        arguments?.let {
                            val removeDeviceId = it.getString("removeDeviceId", "")
                            viewModel.mVerifyTrigger.postValue(OTPUnlinkDeviceRequest(pin, removeDeviceId))
                        }
                    }
                    4 -> {
                        arguments?.let {
                            val phoneNumber = it.getString("phoneNumber", "")
                            // The sign-up request carries the device info string Base64-encoded by
                            // the helper.
                            val model = BaseDaggerActivity_MembersInjector.toBase64(DeviceInfoUtil.deviceInfo)
                            val linkCode = it.getString("linkCode", "")

                            viewModel.mVerifyTrigger.postValue(
                                OTPSignUpRequest(
                                    pin,
                                    phoneNumber,
                                    model,
                                    linkCode
                                )
                            )
                        }
                    }
                    5 -> {
                        pinTemp = pin
                        showLoading()
                        // Verification for mode 5 continues in the fcmTokenStatus observer once
                        // the id is produced, using pinTemp.
                        AppApplication.appViewModel.generateFirebaseId()
                    }
                }
            }

            override fun onPinEmpty() {
            }
        })

        BaseDaggerActivity_MembersInjector.onClickDelay(requireView().findViewById<AppCompatTextView>(R.id.tvOTPPhoneResend)) {
            // The button stays disabled until resendOTPStatus reports SUCCESS (a new countdown) or
            // ERROR (startCountDown(0) re-enables it). If arguments is null, nothing is posted and
            // it stays disabled.
            it.isEnabled = false
            arguments?.let { b ->
                try {
                    // The first ResendOTPRequest argument is the mode. Modes 1 to 3 fill the
                    // second argument, while modes 4 and 5 pass null there and send the phone or
                    // email as the third.
                    when (mode) {
                        1 -> {
                            val mUserId = b.getString("userId", "")
                            viewModel.mResendOTPTrigger.postValue(
                                ResendOTPRequest(
                                    1,
                                    mUserId
                                )
                            )
                        }
                        2 -> {
                            // The sign-in screen hands the account's phone number over, which is
                            // its user name.
                            val mUserId = b.getString("phoneNumber", "")
                            viewModel.mResendOTPTrigger.postValue(
                                ResendOTPRequest(
                                    2,
                                    mUserId,
                                    null
                                )
                            )
                        }
                        3 -> {
                            val mUserId = b.getString("phoneNumber", "")
                            val removeDeviceId = b.getString("removeDeviceId", "")
                            viewModel.mResendOTPTrigger.postValue(
                                ResendOTPRequest(
                                    3,
                                    mUserId,
                                    null,
                                    removeDeviceId
                                )
                            )
                        }
                        4 -> {
                            val phoneEmail = b.getString("phoneNumber", "")
                            viewModel.mResendOTPTrigger.postValue(
                                ResendOTPRequest(
                                    4,
                                    null,
                                    phoneEmail
                                )
                            )
                        }
                        5 -> {
                            val phoneEmail = b.getString("phoneNumber", "")
                            viewModel.mResendOTPTrigger.postValue(
                                ResendOTPRequest(
                                    5,
                                    null,
                                    phoneEmail
                                )
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun observeData() {
        // On success, the response and the result are written into the arguments bundle itself,
        // which is then passed whole to dataCallback.
        viewModel.verifyStatus.observe(viewLifecycleOwner, Observer {
            when (it.status) {
                SUCCESS -> {
                    hideLoading()
                    // requireArguments throws IllegalStateException if the fragment was created
                    // without arguments.
                    requireArguments().apply {
                        putParcelable("data", (it.data as? Parcelable))
                        // -2 marks a successful verification to the callback receiver;
                        // onBackPressed sends -1.
                        putInt("action", -2)
                        // The response type selects post-processing. Type 1 forwards the reset
                        // code. Types 4 and 5 store tokens from the response. Types 2 and 3 store
                        // tokens that the caller passed as "aT" and "rT". If token storage fails,
                        // the return skips the callback, so the screen stays open showing the
                        // error dialog.
                        when (it.data?.type) {
                            1 -> {
                                putString("resetCode", it.data.resetCode)
                            }
                            4 -> {
                                // The device id is saved before the token check, so it persists
                                // even when that check aborts.
                                AppConfig.INSTANCE.updateDeviceId(it.data.deviceId)
                                it.data.let { data ->
                                    if (!updateToken(data.accessToken, data.refreshToken)) {
                                        return@Observer
                                    }
                                }
                            }
                            5 -> {
                                AppConfig.INSTANCE.updateProfileId(it.data.profileId)
                                it.data.let { data ->
                                    if (!updateToken(data.accessToken, data.refreshToken)) {
                                        return@Observer
                                    }
                                }
                            }
                            2, 3 -> {
                                val aT = arguments?.getString("aT") ?: ""
                                val rT = arguments?.getString("rT") ?: ""
                                if (!updateToken(aT, rT)) {
                                    return@Observer
                                }
                            }
                        }
                    }
                    dataCallback?.onCallback(requireArguments(), TAG)
                }
                LOADING -> {
                    showLoading()
                }
                ERROR -> {
                    hideLoading()
                    showErrorDialog(it.error?.message)
                }
                else -> {}
            }
        })

        viewModel.resendOTPStatus.observe(viewLifecycleOwner, Observer {
            when (it.status) {
                SUCCESS -> {
                    // A new consent request is started so the SMS carrying the resent code can be
                    // picked up.
                    startOTPListener()
                    hideLoading()
                    startCountDown(it.data?.countDown ?: 0)
                }
                LOADING -> {
                    showLoading()
                }
                ERROR -> {
                    hideLoading()
                    showErrorDialog(it.error?.message)
                    // Zero seconds re-enables the resend label immediately after a failed resend.
                    startCountDown(0)
                }
                else -> {}
            }
        })

        // App-wide LiveData; as usual for LiveData, the current value is delivered when
        // observation starts, which is why mode 5 and a stored pin are both required before
        // verifying.
        AppApplication.appViewModel.fcmTokenStatus.observe(viewLifecycleOwner, Observer {
            when {
                // The literal "Error" is the failure marker checked here; any other non-blank
                // value is used as the token.
                it == "Error" -> {
                    hideLoading()
                    showErrorDialog(getString(R.string.another_default_error_message))
                }
                !it.isNullOrBlank() && mode == 5 && pinTemp.isNotEmpty() -> {
                    arguments?.let { b ->
                        val phoneNumber = b.getString("phoneNumber", "")
                        val contractId = b.getString("contractId", "")
                        val title = b.getString("trialTitle", "")
                        viewModel.mVerifyTrigger.postValue(OTPFastSignInRequest(phoneNumber, pinTemp, contractId, it, title))
                    }
                }
            }
        })
    }

    /**
     * Both tokens are stored only when neither is blank; otherwise neither is written and false
     * tells the observer to stop.
     */
    private fun updateToken(accessToken: String, refreshToken: String): Boolean {
        if (accessToken.isBlank() || refreshToken.isBlank()) {
            showErrorDialog("Token missing")
            return false
        }
        authenticationManager.updateAccessToken(accessToken)
        authenticationManager.updateRefreshToken(refreshToken)
        return true
    }

    /**
     * Seconds become milliseconds for the timer, e.g. 60 gives 60000 ms with 1000 ms ticks. Resend
     * stays disabled until onFinish.
     */
    fun startCountDown(timeSecond: Int) {
        if (timeSecond > 0) {
            timer?.cancel()
            requireView().findViewById<AppCompatTextView>(R.id.tvOTPPhoneResend).isEnabled = false
            timer = object : CountDownTimer(timeSecond * 1000L, 1000) {
                @SuppressLint("SetTextI18n")
                override fun onTick(millisUntilFinished: Long) {
                    try {
                        // Ticks land a little under whole seconds, so rounding keeps the label on
                        // whole numbers, e.g. 59998 ms becomes 59.998 and rounds to 60, shown as
                        // "60s".
                        val second = round(millisUntilFinished / 1000.0).toInt()
                        view?.findViewById<TextView>(R.id.tvCountDown)?.post {
                            view?.findViewById<TextView>(R.id.tvCountDown)?.text = "${second}s"
                        }
                    } catch (e: Exception) {
                        // Any failure while updating the label stops the countdown, so onFinish is
                        // never reached from here.
                        this.cancel()
                    }
                }

                override fun onFinish() {
                    requireActivity().runOnUiThread {
                        view?.findViewById<AppCompatTextView>(R.id.tvOTPPhoneResend)?.isEnabled = true
                        view?.findViewById<AppCompatTextView>(R.id.tvCountDown)?.text = ""
                    }
                }
            }.also {
                it.start()
            }
        } else {
            // Without a timer the resend label is enabled and the countdown text cleared directly.
            requireActivity().runOnUiThread {
                view?.findViewById<AppCompatTextView>(R.id.tvOTPPhoneResend)?.isEnabled = true
                view?.findViewById<AppCompatTextView>(R.id.tvCountDown)?.text = ""
            }
        }
    }

    /**
     * Receives the SMS Retriever broadcast. On SUCCESS it launches the consent intent with request
     * code 100, which onActivityResult matches; TIMEOUT is deliberately a no-op.
     */
    private val otpReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts with any other action, or without extras, are dropped.
            if (intent == null || SmsRetriever.SMS_RETRIEVED_ACTION != intent.action) return
            val extras = intent.extras ?: return
            val status = extras.getParcelable<Status>(SmsRetriever.EXTRA_STATUS)
            when (status?.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    val consentIntent: Intent? = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT)
                    consentIntent?.let {
                        startActivityForResult(it, 100)
                    }
                }
                CommonStatusCodes.TIMEOUT -> {
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // RESULT_OK means the user allowed reading that one message; the SMS body is in
        // EXTRA_SMS_MESSAGE.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null && !isLoading) {
                val message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                // Only the first regex match is used; if nothing matches, the pin input is left
                // unchanged.
                val pinFound = StringUtil.otpRegex.find(message!!)?.value
                pinFound?.let {
                    requireView().findViewById<CustomPinInputText>(R.id.pinInput).setText(it)
                }
            }
        }
    }

    /**
     * A null sender asks the consent API to accept a message from any number. Failures are only
     * logged, so the user can still type the code by hand.
     */
    fun startOTPListener() {
        val client = SmsRetriever.getClient(requireActivity())
        val task = client.startSmsUserConsent(null)
        task.addOnCompleteListener {
            if (!it.isSuccessful) {
                it.exception?.printStackTrace()
            }
        }
        task.addOnFailureListener {
            it.printStackTrace()
        }
    }

    override fun showLoading() {
        // Set before the overlay is shown and cleared only after it is hidden, so isLoading covers
        // the whole time the overlay is up.
        isLoading = true
        super.showLoading()
    }

    override fun hideLoading() {
        super.hideLoading()
        isLoading = false
    }

    override fun onResume() {
        // Registration is paired with onPause, so the receiver is only active while the fragment
        // is resumed; consent broadcasts arriving while paused are missed.
        super.onResume()
        // Only broadcasts sent by Play services may deliver a consent intent
        requireActivity().registerReceiver(
            otpReceiver,
            IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
            SmsRetriever.SEND_PERMISSION,
            null
        )
    }

    override fun onPause() {
        requireActivity().unregisterReceiver(otpReceiver)
        super.onPause()
    }

    override fun onDestroy() {
        // Cancelling stops tick and finish callbacks that would otherwise touch the view and
        // activity after the fragment is gone.
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    override fun onBackPressed(): Boolean {
        // -1 tells the callback receiver the user left without verifying.
        dataCallback?.onCallback(bundleOf("action" to -1), TAG)
        return false
    }
}
