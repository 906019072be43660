/*
 * Runs a quick sign-in screen that lets the user sign in with Google, Facebook or a phone number
 * verified by a Firebase SMS code. Every provider path ends in requestFastSignIn, which stores the
 * provider identity in requestTemp, shows the loading view and calls generateFirebaseId. When
 * fcmTokenStatus then delivers a usable token, its observer attaches the token and posts the
 * request to fastSignInTrigger. The fastSignInStatus observer saves the returned ids and tokens
 * and opens the main screen, or shows an error. Phone sign-in is driven by the view model's
 * authPhone, authOTP and resendOTP values, and verificationIdTemp, tempUser and resendTokenTemp
 * carry state between the Firebase callbacks.
 */
package com.fpt.fpttv.ui.authentication.fastlogin

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.fpt.fpttv.auth.AuthenticationManager
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.base.DataCallback
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.DeviceInfoUtil
import com.fpt.fpttv.classes.util.extension.e
import com.fpt.fpttv.classes.util.extension.getDaggerViewModel
import com.fpt.fpttv.classes.util.extension.onClickDelay
import com.fpt.fpttv.classes.util.extension.toBase64
import com.fpt.fpttv.classes.view.CustomSnackbar
import com.fpt.fpttv.data.model.request.FastSignInRequest1
import com.fpt.fpttv.ui.authentication.otpphone.OTPPhoneGGFragment
import com.fpt.fpttv.ui.main.MainScreenActivity
import com.fpt.fpttv.ui.welcome.WelcomeActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken
import com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks

import fpt.truyenhinh.customview.borderedtextview.BorderedTextView

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import vn.belvelin.truyenhinh.foxy.R

class FastSignInActivity : BaseDaggerActivity(), DataCallback {
    /**
     * Pending sign-in request built by requestFastSignIn; while it is null, a token arriving in
     * fcmTokenStatus posts nothing.
     */
    private var requestTemp: FastSignInRequest1? = null

    // GG
    private var mGoogleSignInClient: GoogleSignInClient? = null

    // PN
    private val auth: FirebaseAuth = FirebaseAuth.getInstance()
    /**
     * Id from the latest onCodeSent, which authOTP pairs with the typed code to build the
     * credential; it is empty until a code has been sent.
     */
    private var verificationIdTemp: String = ""
    /**
     * Phone number exactly as the user entered it, before formatPhone; resends reuse it and the
     * OTP fragment receives it as phoneNumber.
     */
    private var tempUser: String = ""
    /**
     * Resend token from onCodeSent; authPhone clears it whenever a new number is submitted, so a
     * resend never reuses the token of a previous number.
     */
    private var resendTokenTemp: ForceResendingToken? = null

    @Inject
    lateinit var authenticationManager: AuthenticationManager

    // FB
    private val fbCallbackManager = CallbackManager.Factory.create()

    /**
     * Assigned in onCreate; every observer in observeData reads it, so it must be set before those
     * observers fire.
     */
    private lateinit var viewModel: FastSignInViewModel

    /**
     * Shows the message for 3000 ms in a snackbar attached to snackContainer.
     */
    fun showError(message: String) {
        val snackBar = CustomSnackbar.make(findViewById<FrameLayout>(R.id.snackContainer), 3000)
        snackBar.setText(message)
        snackBar.show()
    }

    /**
     * Posts to the UI thread, so Firebase, Facebook and Graph callbacks can call it; the loading
     * view's visibility also acts as the busy flag that onBackPressed checks.
     */
    fun showLoading() {
        runOnUiThread { findViewById<FrameLayout>(R.id.loadingView).visibility = View.VISIBLE }
    }

    private fun hideLoading() {
        runOnUiThread { findViewById<FrameLayout>(R.id.loadingView).visibility = View.GONE }
    }

    /**
     * Handles actions sent by child fragments through the bundle's "action" int; a null bundle or
     * missing key gives 0, which matches no branch and is ignored.
     */
    override fun onCallback(data: Bundle?, tag: String) {
        when (data?.getInt("action") ?: 0) {
            -4 -> {
                hideLoading()
            }
            -3 -> {
                showLoading()
            }
            -1 -> {

                // Clears the fragment's dataCallback before removing it, so it cannot call back
                // into this activity afterwards; commitNow removes it synchronously.
                val fragment = (supportFragmentManager.findFragmentByTag(tag) as BaseFragment?)
                fragment?.run {
                    dataCallback = null
                    supportFragmentManager.beginTransaction().remove(this).commitNow()
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Back presses are swallowed while loading. Otherwise the fragment in the container gets
        // the first say, and if its onBackPressed returns false nothing more happens; with no
        // fragment, or when it returns true, the user goes back to WelcomeActivity with the launch
        // data forwarded.
        if (findViewById<FrameLayout>(R.id.loadingView).visibility == View.VISIBLE) return
        val currentFragment =
            supportFragmentManager.findFragmentById(R.id.layoutFrgContainer) as BaseFragment?
        currentFragment?.run {
            if (!onBackPressed())
                return
        }
        startActivity(Intent(this, WelcomeActivity::class.java).setData(intent?.data))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to Facebook's callback manager first, so the callback registered in
        // initViews fires; request code 100 is the Google sign-in intent started in initViews.
        fbCallbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java) ?: throw NullPointerException()
                // Missing Google id and email become empty strings, while the display name may
                // stay null.
                requestFastSignIn(
                    account.id ?: "",
                    "Google",
                    email = account.email ?: "",
                    name = account.displayName
                )
            } catch (e: ApiException) {
                e.printStackTrace()
                // A cancelled Google picker is silent; any other status code is logged and shows
                // the generic error.
                if (e.statusCode != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    TAG.e(e.statusMessage)
                    showError(getString(R.string.another_default_error_message))
                }
            }
        }
    }

    /**
     * OTP Firebase Callback
     */
    private val otpCallback = object : OnVerificationStateChangedCallbacks() {
        // Only hides the loading view and logs; the credential is not used, so sign-in continues
        // only through the code entered via authOTP.
        override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
            hideLoading()
            TAG.e("onVerificationCompleted")
        }

        override fun onVerificationFailed(e: FirebaseException) {
            hideLoading()
            TAG.e(e.localizedMessage)
        }

        // Saves the id and token for building the credential and for later resends, signals the
        // countdown through mCountDownStatus, and opens the OTP fragment with a 60-second
        // countdown that matches the 60-second verification timeout.
        override fun onCodeSent(
            verificationId: String,
            forceResendingToken: ForceResendingToken
        ) {
            verificationIdTemp = verificationId
            resendTokenTemp = forceResendingToken
            viewModel.mCountDownStatus.postValue(true)
            hideLoading()
            val data = Bundle()
            data.putString("phoneNumber", tempUser)
            data.putInt("countDown", 60)
            val manager = supportFragmentManager
            // The fragment is added only when no fragment with that tag exists, so after a resend
            // the existing fragment stays and learns of the new code through mCountDownStatus.
            if (manager.findFragmentByTag("OTPPhoneGGFragment") == null) {
                manager.beginTransaction().apply {
                    setCustomAnimations(
                        R.anim.anim_fade_in, R.anim.anim_fade_out,
                        0, 0
                    )

                    // add, not replace, keeps the phone-entry fragment underneath the OTP
                    // fragment.
                    add(
                        R.id.layoutFrgContainer, OTPPhoneGGFragment().apply {
                            arguments = data
                            dataCallback = this@FastSignInActivity
                        }, "OTPPhoneGGFragment"
                    )

                    commitNow()
                }
            }
        }

        // Posts false to the countdown status once Firebase stops waiting to read the SMS
        // automatically.
        override fun onCodeAutoRetrievalTimeOut(verificationId: String) {
            viewModel.mCountDownStatus.postValue(false)
            TAG.e("onCodeAutoRetrievalTimeOut")
        }
    }

    /**
     * Swaps the first "0" for "+84", for example "0912345678" becomes "+84912345678"; a string
     * with no zero comes back unchanged.
     */
    fun formatPhone(phone: String): String {
        val index = phone.indexOf("0")
        return if (index >= 0) {
            phone.replaceRange(index, index + 1, "+84")
        } else {
            phone
        }
    }

    private fun requestFastSignIn(
        id: String,
        provider: String,
        phone: String? = null,
        email: String? = null,
        name: String? = null
    ) {
        // trialTitle comes from the launching intent and may be null; the device info is
        // Base64-encoded, and tokenFCM is filled in later by the fcmTokenStatus observer.
        val trialTitle = intent.getStringExtra("trialTitle")
        requestTemp = FastSignInRequest1(
            id,
            provider,
            phone,
            email,
            name,
            DeviceInfoUtil.deviceInfo.toBase64(),
            "",
            trialTitle
        )

        // The loading view stays visible until the token observer or fastSignInStatus reports an
        // outcome.
        showLoading()
        AppApplication.appViewModel.generateFirebaseId()
    }

    /**
     * Stores both tokens when present, otherwise shows a dialog and returns false.
     */
    private fun updateToken(accessToken: String, refreshToken: String): Boolean {
        // Both tokens must be non-blank; if either is blank, neither is stored and a dialog is
        // shown instead.
        return if (accessToken.isNotBlank() && refreshToken.isNotBlank()) {
            authenticationManager.run {
                updateAccessToken(accessToken)
                updateRefreshToken(refreshToken)
            }
            true
        } else {
            TAG.e()
            showErrorDialog("Token missing")
            false
        }
    }

    /**
     * Builds a title-less dialog that cannot be cancelled, so only its close button dismisses it.
     */
    private fun showErrorDialog(message: String) {
        val positive = getString(R.string.dialog_close)
        Dialog(this).apply {
            setCancelable(false)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawableResource(R.color.transparent)
            setContentView(R.layout.alert_dialog)
            setCanceledOnTouchOutside(false)
            findViewById<TextView>(R.id.tvMessage).text = message
            findViewById<TextView>(R.id.tvPositive).apply {
                setOnClickListener { dismiss() }
                text = positive
            }
            show()
        }
    }

    override fun initViews() {

        val appStyle = AppConfig.INSTANCE.appStyle
        findViewById<TextView>(R.id.tvTitle).run {
            // appStyle "1" selects the pink welcome text; either string is rendered as HTML.
            text = if (appStyle == "1") {
                Html.fromHtml(getString(R.string.trial_welcome_pink))
            } else {
                Html.fromHtml(getString(R.string.trial_welcome))
            }
        }

        LoginManager.getInstance().registerCallback(
            fbCallbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    val accessToken: AccessToken? = AccessToken.getCurrentAccessToken()
                    // Reads the current access token rather than loginResult; if it is missing or
                    // expired, onSuccess does nothing further.
                    val isLoggedIn = (accessToken != null) && !accessToken.isExpired
                    if (isLoggedIn) {
                        val params = Bundle()
                        // The Graph /me request asks for these fields. id is read with getString,
                        // which throws when it is absent and lands in the catch below; name and
                        // email become null when missing.
                        params.putString("fields", "picture,name,id,email")
                        GraphRequest(
                            accessToken, "/me", params, HttpMethod.GET,
                            GraphRequest.Callback { response ->
                                try {
                                    val data = response.jsonObject
                                    if (data != null) {
                                        val id = data.getString("id")
                                        val name = if (data.has("name"))
                                            data.getString("name") else null
                                        val email = if (data.has("email"))
                                            data.getString("email") else null
                                        requestFastSignIn(id, "Facebook", email = email, name = name)
                                    } else {
                                        TAG.e()
                                        hideLoading()
                                        showError(getString(R.string.another_default_error_message))
                                    }
                                    // Logs the raw response on both the success and the null-data
                                    // branches.
                                    TAG.e("UserResponse: ${response.jsonObject}")
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    hideLoading()
                                    showError(getString(R.string.another_default_error_message))
                                }
                            }
                        ).executeAsync()
                    }
                }

                // Cancelling the Facebook login only hides the loading view shown when the button
                // was clicked.
                override fun onCancel() {
                    hideLoading()
                }

                override fun onError(error: FacebookException) {
                    TAG.e()
                    hideLoading()
                    showError(getString(R.string.another_default_error_message))
                }
            })
        /**
         * Close
         */
        findViewById<ImageView>(R.id.ivClose).onClickDelay {
            startActivity(Intent(this, WelcomeActivity::class.java).setData(intent?.data))
            finish()
        }

        /**
         * Click Sign In with Phone
         */
        findViewById<BorderedTextView>(R.id.tvSignInWithPhone).onClickDelay {
            // Replaces the container content with the phone-entry fragment and sets this activity
            // as its callback, so it can drive the loading view and removal through onCallback.
            supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(
                    R.anim.anim_fade_in, R.anim.anim_fade_out,
                    0, 0
                )
                replace(
                    R.id.layoutFrgContainer, FastSignInPhoneFragment().apply {
                        arguments = Bundle()
                        dataCallback = this@FastSignInActivity
                    }, "FastSignInPhoneFragment"
                )

                commitNow()
            }
        }

        /**
         * Click Sign In with Google
         */

        findViewById<ImageView>(R.id.ivSignInWithGoogle).onClickDelay {
            // Requests an id token for the client id stored in gg_login plus the email address;
            // the client is rebuilt on each click, and the result comes back in onActivityResult
            // with code 100.
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.gg_login))
                .requestEmail()
                .build()

            mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
            val signInIntent: Intent = mGoogleSignInClient!!.signInIntent
            startActivityForResult(signInIntent, 100)
        }


        /**
         * Click Sign In with Facebook
         */
        findViewById<ImageView>(R.id.ivSignInWithFacebook).onClickDelay {
            // Loading is shown before Facebook's login UI opens; the registered callback's
            // onCancel and onError hide it again.
            showLoading()
            LoginManager.getInstance()
                .logInWithReadPermissions(this, arrayListOf("public_profile", "email"))
        }
    }

    override fun observeData() {
        // A new number resets the resend token, stores the raw number and starts verification with
        // a 60-second timeout bound to this activity; the outcome arrives in otpCallback.
        viewModel.authPhone.observe(this, { phone ->
            resendTokenTemp = null
            if (phone != null) {
                showLoading()
                tempUser = phone
                val options = PhoneAuthOptions.newBuilder(auth)
                    .setPhoneNumber(formatPhone(phone))
                    .setTimeout(60L, TimeUnit.SECONDS)
                    .setActivity(this)
                    .setCallbacks(otpCallback)
                    .build()
                PhoneAuthProvider.verifyPhoneNumber(options)
            }
        })

        viewModel.authOTP.observe(this, { otp ->
            if (otp != null) {
                showLoading()
                // Uses the id from the most recent onCodeSent, so a code typed after a resend is
                // checked against the newest verification.
                val credential: PhoneAuthCredential = PhoneAuthProvider.getCredential(
                    verificationIdTemp, otp
                )
                auth.signInWithCredential(credential)
                    .addOnCompleteListener(this) { task ->
                        if (task.isSuccessful) {
                            task.result?.user?.run {
                                // On success the Firebase uid is the sign-in id under provider
                                // "PhoneNumber"; a missing phone number becomes an empty string.
                                requestFastSignIn(
                                    uid,
                                    "PhoneNumber",
                                    phone = phoneNumber ?: ""
                                )
                            } ?: kotlin.run {
                                hideLoading()
                                TAG.e()
                                showError(getString(R.string.another_default_error_message))
                            }
                        } else {
                            // Sign in failed, display a message and update the UI
                            hideLoading()
                            TAG.e(task.exception?.message)
                            showError(getString(R.string.another_default_error_message))
                        }
                    }
            }
        })

        viewModel.resendOTP.observe(this, {
            // Only true triggers a resend. tempUser is reused, and the saved token is attached
            // when present so Firebase sends a new SMS to the same number.
            if (it) {
                showLoading()
                val optionsBuilder = PhoneAuthOptions.newBuilder(auth)
                    .setPhoneNumber(formatPhone(tempUser))
                    .setTimeout(60L, TimeUnit.SECONDS)
                    .setActivity(this)
                    .setCallbacks(otpCallback)
                if (resendTokenTemp != null) {
                    optionsBuilder.setForceResendingToken(resendTokenTemp!!)
                }
                val options = optionsBuilder.build()
                PhoneAuthProvider.verifyPhoneNumber(options)
            }
        })

        /**
         * Observe FCM Token
         */
        AppApplication.appViewModel.fcmTokenStatus.observe(this, { fcmToken ->
            if (fcmToken.isNotBlank() && fcmToken != "Error") {
                requestTemp?.run {
                    // Qualified to the activity so the name cannot resolve against the request
                    // that is the receiver of run.
                    val viewModel = this@FastSignInActivity.viewModel
                    this.tokenFCM = fcmToken
                    viewModel.fastSignInTrigger.postValue(this)
                }
            } else {
                TAG.e()
                hideLoading()
                showError(getString(R.string.another_default_error_message))
            }
        })

        viewModel.fastSignInStatus.observe(this, { res->
            // Status ordinal 1: signed in with data, ordinal 2: request failed
            when (res.status.ordinal) {
                // Shows the server's error message when one is present, otherwise the generic
                // message.
                2 -> {
                    hideLoading()
                    TAG.e()
                    showError(res.error?.message ?: getString(R.string.another_default_error_message))
                }
                1 -> {
                    res.data?.run {
                        // The profile and device ids are saved before the tokens are checked, so
                        // they remain stored even when updateToken fails.
                        AppConfig.INSTANCE.updateProfileId(this.profileID)
                        AppConfig.INSTANCE.updateDeviceId(this.deviceId)
                        // Only when both tokens are stored does the user move to the main screen
                        // with the launch data forwarded; otherwise both the token dialog and a
                        // snackbar appear.
                        if (updateToken(accessToken, refreshToken)) {
                            startActivity(Intent(
                                this@FastSignInActivity, MainScreenActivity::class.java
                            ).setData(intent?.data))
                            finish()
                        } else {
                            TAG.e()
                            showError(getString(R.string.another_default_error_message))
                        }
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is obtained before the layout is set.
        viewModel = getDaggerViewModel()
        setContentView(R.layout.fast_sign_in_method)
    }
}
