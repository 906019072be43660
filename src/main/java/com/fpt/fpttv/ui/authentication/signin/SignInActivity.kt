/*
 * Drives the sign-in screen: it validates the typed username and password, sends a SignInRequest
 * through the view model's trigger and reacts to the observed sign-in status. A plain success
 * stores the tokens and opens PickProfileActivity. A new device opens the OTP screen, and a device
 * limit opens the device manager. Child fragments are stacked in layoutFrgContainer under their
 * class-name tags and report back through onCallback, passing that tag as callId and an action
 * code in the bundle. The shared loadingView blocks back navigation while it is visible.
 */
package com.fpt.fpttv.ui.authentication.signin

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.fpt.fpttv.auth.AuthenticationManager
import com.fpt.fpttv.classes.base.BaseDaggerActivity
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.base.DataCallback
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.DeviceInfoUtil
import com.fpt.fpttv.classes.util.extension.onClickDelay
import com.fpt.fpttv.classes.util.extension.showAlertDialog
import com.fpt.fpttv.classes.util.extension.toBase64
import com.fpt.fpttv.data.model.entity.OTPEntity
import com.fpt.fpttv.data.model.entity.SignInResult
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.request.SignInRequest
import com.fpt.fpttv.ui.authentication.devicemanager.DeviceManagerFragment
import com.fpt.fpttv.ui.authentication.forgotpassword.ForgotPasswordFragment
import com.fpt.fpttv.ui.authentication.forgotpassword.ResetPasswordFragment
import com.fpt.fpttv.ui.authentication.otpphone.OTPPhoneFragment
import com.fpt.fpttv.ui.authentication.pickprofile.PickProfileActivity
import com.fpt.fpttv.ui.welcome.WelcomeActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_sign_in.*
import vn.belvelin.truyenhinh.foxy.R

class SignInActivity : BaseDaggerActivity(), DataCallback {

    @Inject
    lateinit var authenticationManager: AuthenticationManager

    /**
     * The last values read from the two input fields, overwritten on each submit attempt from the
     * button or the keyboard.
     */
    var tempUser = ""
    var tempPw = ""

    lateinit var viewModel: SignInViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider scopes the view model to this activity, so the same instance and its
        // trigger survive configuration changes.
        viewModel = ViewModelProvider(this, viewModelFactory).get(SignInViewModel::class.java)
        setContentView(R.layout.activity_sign_in)
    }

    override fun onBackPressed() {
        val currentFrg = (supportFragmentManager.findFragmentById(R.id.layoutFrgContainer) as BaseFragment?)
        // A fragment returning false from its own onBackPressed stops the activity from leaving; a
        // true result falls through to the Welcome redirect.
        if (currentFrg != null && !currentFrg.onBackPressed()) return
        // Back is ignored while a request is loading.
        if (loadingView.visibility == View.VISIBLE) return

        val nextActivity = Intent(this@SignInActivity, WelcomeActivity::class.java)
        // The launching intent's data URI is passed on, so it is not lost when leaving this
        // screen.
        nextActivity.data = this@SignInActivity.intent?.data
        startActivity(nextActivity)
        finish()
    }

    override fun initViews() {
        ivBack.onClickDelay {
            val nextActivity = Intent(this@SignInActivity, WelcomeActivity::class.java)
            nextActivity.data = this@SignInActivity.intent?.data
            startActivity(nextActivity)
            finish()
        }

        tvSignIn.onClickDelay {
            tempUser = etUsername.text?.toString() ?: ""
            tempPw = etPassword.text?.toString() ?: ""

            // Username is checked before password, so with both blank only the phone-required
            // error is shown.
            when {
                tempUser.isNullOrBlank() -> {
                    showErrorDialog(getString(R.string.error_phone_required))
                }

                tempPw.isNullOrBlank() -> {
                    showErrorDialog(getString(R.string.error_password_required))
                }

                else -> {
                    // Device info is Base64-encoded before it goes into the request.
                    val deviceInfo = DeviceInfoUtil.deviceInfo.toBase64()
                    // postValue hands the request to the view model's trigger and is delivered on
                    // the main thread, whichever thread posts it.
                    viewModel.mSignInTrigger.postValue(SignInRequest(userName = tempUser, password = tempPw, deviceInfo = deviceInfo))
                }
            }
        }

        tvForgotPassword.onClickDelay {
            val transaction = supportFragmentManager.beginTransaction()
            val fragment = ForgotPasswordFragment().apply {
                arguments = null
                this.dataCallback = this@SignInActivity
            }
            transaction.replace(R.id.layoutFrgContainer, fragment, "ForgotPasswordFragment")
            transaction.commit()
        }

        // Repeats the sign-in button's validation when the keyboard's Done action is pressed on
        // the password field.
        etPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                tempUser = etUsername.text?.toString() ?: ""
                tempPw = etPassword.text?.toString() ?: ""

                when {
                    tempUser.isNullOrBlank() -> {
                        showErrorDialog(getString(R.string.error_phone_required))
                    }

                    tempPw.isNullOrBlank() -> {
                        showErrorDialog(getString(R.string.error_password_required))
                    }

                    else -> {
                        val deviceInfo = DeviceInfoUtil.deviceInfo.toBase64()
                        viewModel.mSignInTrigger.postValue(SignInRequest(userName = tempUser, password = tempPw, deviceInfo = deviceInfo))
                    }
                }
            }

            // Returning false leaves the IME's default Done handling in place.
            return@setOnEditorActionListener false
        }
    }

    override fun onCallback(data: Bundle?, callId: String) {
        // Action codes are -1 to close the sender, -2 to advance the flow from the sender, -3 to
        // show loading and -4 to hide it. A null bundle or a missing "action" key yields 0, which
        // matches no branch and is ignored.
        when (data?.getInt("action") ?: 0) {
            -1 -> {
                remove(callId)
            }

            -2 -> {
                when (callId) {
                    "ForgotPasswordFragment" -> {
                        // Forgot-password results open the OTP screen in mode 1 with the
                        // fragment's own bundle.
                        showOTP(data!!, 1)
                    }
                    "OTPPhoneFragment" -> {
                        remove(callId)
                        // The OTP screen is already removed at this point, so a null entity or any
                        // type other than 1, 2 or 3 just returns to the sign-in form.
                        val entity = data?.getParcelable<OTPEntity>("data")
                        when (entity?.type) {
                            1 -> {
                                val transaction = supportFragmentManager.beginTransaction()
                                val fragment = ResetPasswordFragment().apply {
                                    // The OTP bundle is forwarded unchanged as the reset screen's
                                    // arguments.
                                    arguments = data
                                    this.dataCallback = this@SignInActivity
                                }
                                transaction.replace(R.id.layoutFrgContainer, fragment, "ResetPasswordFragment")
                                transaction.commit()
                            }
                            2,3 -> {
                                val nextActivity = Intent(this@SignInActivity, PickProfileActivity::class.java)
                                nextActivity.data = this@SignInActivity.intent?.data
                                startActivity(nextActivity)
                                finish()
                            }
                        }
                    }
                    "ResetPasswordFragment" -> {
                        val username = data?.getString("userName") ?: ""
                        // After a reset, the returned username is prefilled and the password
                        // cleared, so the user signs in again with the new password.
                        etUsername.setText(username)
                        etPassword.setText("")
                        remove(callId)
                    }
                    "DeviceManagerFragment" -> {
                        // The device manager's result reuses the OTP screen in mode 3.
                        showOTP(data!!, 3)
                    }
                }
            }

            -3 -> {
                // Switches to the UI thread so a fragment may report from any thread.
                runOnUiThread {
                    loadingView.visibility = View.VISIBLE
                }
            }

            -4 -> {
                hideLoading()
            }
        }
    }

    override fun observeData() {
        viewModel.signInStatus.observe(this, Observer { response ->
            when (response?.status) {
                Status.SUCCESS -> {
                    hideLoading()
                    val result = response.data
                    // The static token and device id are set for every successful response before
                    // the result kind is checked. Only the SUCCESS branch below persists the
                    // tokens through authenticationManager.
                    AuthenticationManager.TOKEN = result?.accessToken ?: ""
                    AppConfig.INSTANCE.updateDeviceId(result?.deviceId ?: "")
                    when (result?.result) {
                        SignInResult.SUCCESS -> {
                            authenticationManager.updateAccessToken(result!!.accessToken)
                            authenticationManager.updateRefreshToken(result.refreshToken)
                            val nextActivity = Intent(this@SignInActivity, PickProfileActivity::class.java)
                            nextActivity.data = this@SignInActivity.intent?.data
                            startActivity(nextActivity)
                            finish()
                        }
                        SignInResult.NEW_DEVICE -> {
                            hideLoading()
                            // For a new device, the OTP screen (mode 2) receives the phone number,
                            // the countdown and both tokens under "aT" and "rT".
                            val bundle = Bundle().apply {
                                putString("phoneNumber", result!!.phoneNumber)
                                putInt("countDown", result.countDown)
                                putString("aT", result.accessToken)
                                putString("rT", result.refreshToken)
                            }
                            showOTP(bundle, 2)
                        }
                        SignInResult.LIMIT_DEVICE -> {
                            hideLoading()
                            // For a device limit, only the two tokens are passed to
                            // DeviceManagerFragment.
                            val bundle = Bundle().apply {
                                putString("aT", result!!.accessToken)
                                putString("rT", result.refreshToken)
                            }
                            val transaction = supportFragmentManager.beginTransaction()
                            val fragment = DeviceManagerFragment().apply {
                                arguments = bundle
                                this.dataCallback = this@SignInActivity
                            }
                            transaction.replace(R.id.layoutFrgContainer, fragment, "DeviceManagerFragment")
                            transaction.commit()
                        }
                        else -> {}
                    }
                }

                Status.LOADING -> {
                    runOnUiThread {
                        loadingView.visibility = View.VISIBLE
                    }
                }

                Status.ERROR -> {
                    hideLoading()
                    // Falls back to a generic message when the error carries none.
                    val errMsg = response.error?.message ?: getString(R.string.unknown_error)
                    showErrorDialog(errMsg)
                }
                else -> {}
            }
        })
    }

    fun showErrorDialog(msg: String) {
        showAlertDialog(true, msg, R.string.button_yes, 0)
    }

    /**
     * Shows the OTP screen for a flow mode: 1 after forgot-password, 2 for a new device and 3
     * after the device manager.
     */
    fun showOTP(bundle: Bundle, mode: Int) {
        // Reuse an OTP screen that is already on the back stack, if any
        if (supportFragmentManager.popBackStackImmediate("OTPPhoneFragment", 0)) return
        val transaction = supportFragmentManager.beginTransaction()
        // Any existing fragment with the OTP tag is removed in the same transaction, so at most
        // one stays under that tag.
        supportFragmentManager.findFragmentByTag("OTPPhoneFragment")?.let { transaction.remove(it) }
        val fragment = OTPPhoneFragment().apply {
            arguments = bundle
            this.dataCallback = this@SignInActivity
            this.mode = mode
        }
        // add rather than replace keeps the current fragment, for example ForgotPasswordFragment,
        // in the container beneath the OTP screen until its own tag is removed.
        transaction.add(R.id.layoutFrgContainer, fragment, "OTPPhoneFragment").commit()
    }

    fun hideLoading() {
        runOnUiThread {
            loadingView.visibility = View.GONE
        }
    }

    /**
     * Removes the fragment whose tag equals callId; an unknown tag does nothing.
     */
    fun remove(callId: String) {
        val fragment = supportFragmentManager.findFragmentByTag(callId)
        if (fragment != null) {
            // The cast throws if the tagged fragment is not a BaseFragment.
            val baseDialogFragment = fragment as BaseFragment
            // The callback is cleared first so the removed fragment can no longer report into this
            // activity.
            baseDialogFragment.dataCallback = null
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(fragment).commit()
        }
    }
}
