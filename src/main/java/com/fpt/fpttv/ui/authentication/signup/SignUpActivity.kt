/*
 * Runs the phone-number sign-up screen: it checks the phone and password locally, shows which
 * password rules the typed text meets, and sends a sign-up request through the view model. Results
 * come back through the observed signUpStatus and decide what happens next: a type "1" response
 * stores the device id and tokens and shows the welcome fragment, while a type "2" response opens
 * an OTP fragment. Child fragments in layoutFrgContainer report back through onCallback with
 * negative action codes. These codes remove the fragment, move the flow forward or toggle the
 * loading overlay. The userError and pwError flags are shared between validation, the server error
 * handler and the text watchers, so the next edit clears a shown error message.
 */
package com.fpt.fpttv.ui.authentication.signup

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.fpt.fpttv.auth.AuthenticationManager
import com.fpt.fpttv.classes.base.BaseDaggerActivity
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.base.DataCallback
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.DeviceInfoUtil
import com.fpt.fpttv.classes.util.StringUtil
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.request.SignUpRequest
import com.fpt.fpttv.ui.authentication.otpphone.OTPPhoneFragment
import com.fpt.fpttv.ui.authentication.welcomenewuser.WelcomeNewUserFragment
import com.fpt.fpttv.ui.main.MainScreenActivity
import com.fpt.fpttv.ui.profile.about.FoxyMoreFragment
import com.fpt.fpttv.ui.welcome.WelcomeActivity
import kotlinx.android.synthetic.main.activity_sign_up.*
import vn.belvelin.truyenhinh.foxy.R
import javax.inject.Inject
import kotlin.text.Regex

/**
 * The activity is the DataCallback for every fragment it places in layoutFrgContainer, so all
 * fragment results are routed through onCallback.
 */
class SignUpActivity : BaseDaggerActivity(), DataCallback {
    /**
     * Assigned in onCreate; observeData reads it, so it must not run before onCreate has set it,
     * or the lateinit access throws.
     */
    lateinit var viewModel: SignUpViewModel

    @Inject
    lateinit var authenticationManager: AuthenticationManager

    /**
     * True while tvErrorMessage shows an error tied to the phone field; the username watcher
     * clears the message only when this is set.
     */
    private var userError = false
    private var pwError = false
    private var tempUser = ""
    private var tempPw = ""

    /**
     * These patterns are used with contains, so each one only asks whether at least one matching
     * character is present anywhere in the password.
     */
    private val lowerCaseRegex = Regex("[a-z]")
    private val upperCaseRegex = Regex("[A-Z]")
    private val numberRegex = Regex("[0-9]")
    /**
     * With contains, the lookahead at the start matches when any character is outside a-z, A-Z and
     * 0-9, so "abc!" counts and "abc1" does not.
     */
    private val specialCharRegex = Regex("^(?=.*?[^a-zA-Z0-9])")

    override fun initViews() {
        val style2 = SpannableString(getString(R.string.sign_up_foxy_user_agreement_and_privacy_policy) ?: tvToS.text)
        mapOf(
            getString(R.string.sign_up_foxy_user_agreement) to object : ClickableSpan() {
                private var clickedTime = 0L
                override fun onClick(widget: View) {
                    // Ignores a second tap that comes within 100 ms of the last handled one, so a
                    // double tap does not replace the fragment twice.
                    if (System.currentTimeMillis() - clickedTime > 100) {
                        clickedTime = System.currentTimeMillis()
                        // The "FoxyMoreFragment" tag lets onCallback find and remove this fragment
                        // when it reports action -1; commitNow applies the change at once.
                        supportFragmentManager.beginTransaction().replace(R.id.layoutFrgContainer, FoxyMoreFragment.newInstance(Bundle().apply { putInt("FOXY_MENU", 4) }).also {
                            it.dataCallback = this@SignUpActivity
                        }, "FoxyMoreFragment").commitNow()
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#FFD200")
                    ds.isUnderlineText = false
                }
            },
            getString(R.string.sign_up_foxy_privacy_policy) to object : ClickableSpan() {
                private var clickedTime = 0L
                override fun onClick(widget: View) {
                    if (System.currentTimeMillis() - clickedTime > 100) {
                        clickedTime = System.currentTimeMillis()
                        supportFragmentManager.beginTransaction().replace(R.id.layoutFrgContainer, FoxyMoreFragment.newInstance(Bundle().apply { putInt("FOXY_MENU", 3) }).also {
                            it.dataCallback = this@SignUpActivity
                        }, "FoxyMoreFragment").commitNow()
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#FFD200")
                    ds.isUnderlineText = false
                }
            }
        ).forEach {
            val mIndex = style2.indexOf(it.key)
            // Only the first occurrence of each phrase is linked; if a phrase is missing from the
            // text, takeIf yields null and no span is set.
            style2.takeIf { _ -> mIndex > -1 }?.setSpan(it.value, mIndex, mIndex + it.key.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        tvToS.apply {
            movementMethod = LinkMovementMethod.getInstance()
            // LinkMovementMethod is needed for the ClickableSpans to receive taps.
            setText(style2, TextView.BufferType.SPANNABLE)
        }
        // Prefills the phone field from the launching intent, or leaves it empty when no
        // phoneNumber extra is present.
        etUsername.setText(intent.getStringExtra("phoneNumber") ?: "")

        BaseDaggerActivity_MembersInjector.onClickDelay(ivBack) {
            onBackPressed()
        }

        BaseDaggerActivity_MembersInjector.onClickDelay(tvSignUp) {
            // Taps are ignored unless the terms checkbox is ticked, which repeats the gate also
            // applied by the checkbox listener below.
            if (cbToS.isChecked)
                signUp()
        }

        etUsername.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Both flags are reset, so after one edit neither watcher clears the message again
                // until a new error is set.
                if (s != null && userError) {
                    tvErrorMessage.text = ""
                    userError = false
                    pwError = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        etPassword.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    if (cbToS.isChecked)
                        signUp()
                }
            }
            // Returning false leaves the editor action unconsumed, so default IME handling still
            // runs after signUp.
            false
        }

        etPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (pwError) {
                        tvErrorMessage.text = ""
                        userError = false
                        pwError = false
                    }
                    // Input made only of whitespace counts as blank and resets the rule display
                    // instead of being scored.
                    if (!s.isNullOrBlank()) {
                        // Highlight the password rules the current input satisfies
                        s.toString().let {
                            val min6Char = it.length in 6..20
                            val minLowerCase = it.contains(lowerCaseRegex)
                            val minUpperCase = it.contains(upperCaseRegex)
                            val minNumber = it.contains(numberRegex)
                            val minSpecialChar = it.contains(specialCharRegex)
                            // The check needs at least two of the four character classes, not
                            // three: for "abc1", lower case and digit are true, and 2 > 1 gives
                            // true.
                            val min3 = listOf(minLowerCase, minUpperCase, minNumber, minSpecialChar).filter { validate -> validate }.size > 1
                            tvRule1.apply { isEnabled = min6Char; isActivated = min6Char }
                            tvRule2.apply { isEnabled = min3; isActivated = min3 }
                            // Sub-rules are enabled only once the combined rule passes, and each
                            // is activated by its own class, so "abc1" activates sub-rules 1 and
                            // 3.
                            tvSubRule1.apply { isEnabled = min3; isActivated = minLowerCase }
                            tvSubRule2.apply { isEnabled = min3; isActivated = minUpperCase }
                            tvSubRule3.apply { isEnabled = min3; isActivated = minNumber }
                            tvSubRule4.apply { isEnabled = min3; isActivated = minSpecialChar }
                        }
                    } else
                        resetRuleState()
                } else
                    resetRuleState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        cbToS.setOnCheckedChangeListener { _, isChecked ->
            tvSignUp.isEnabled = isChecked
        }

        tvToS.highlightColor = Color.TRANSPARENT
    }

    /**
     * Returns every rule label to its enabled but unmet state, which is the look used for empty
     * input.
     */
    private fun resetRuleState() {
        tvRule1.apply { isEnabled = true; isActivated = false }
        tvRule2.apply { isEnabled = true; isActivated = false }
        tvSubRule1.apply { isEnabled = true; isActivated = false }
        tvSubRule2.apply { isEnabled = true; isActivated = false }
        tvSubRule3.apply { isEnabled = true; isActivated = false }
        tvSubRule4.apply { isEnabled = true; isActivated = false }
    }

    override fun observeData() {
        viewModel.signUpStatus.observe(this, {
            when (it.status) {
                Status.LOADING -> {
                    runOnUiThread { loadingView.visibility = View.VISIBLE }
                }
                Status.SUCCESS -> {
                    runOnUiThread { loadingView.visibility = View.GONE }
                    tvErrorMessage.text = ""
                    // Types other than "1" and "2" only hide the loading view and clear the
                    // message.
                    when (it.data?.type) {
                        "1" -> {
                            // The device id and both tokens are stored before the welcome screen
                            // is shown.
                            AppConfig.INSTANCE.updateDeviceId(it.data.deviceId)
                            authenticationManager.apply {
                                updateAccessToken(it.data.accessToken)
                                updateRefreshToken(it.data.refreshToken)
                            }
                            showWelcomeNewUser()
                        }
                        "2" -> {
                            val countDown = it.data.countDown
                            val phoneNumber = it.data.phoneNumber
                            val mFragment = OTPPhoneFragment().apply {
                                // The new bundle starts from the intent extras, for example
                                // linkCode, and then overwrites phoneNumber with the value the
                                // server returned.
                                arguments = Bundle(intent.extras ?: Bundle()).apply {
                                    putInt("countDown", countDown)
                                    putString("phoneNumber", phoneNumber)
                                }
                                mode = 4
                                dataCallback = this@SignUpActivity
                            }
                            // add, not replace, places the OTP fragment over whatever the
                            // container already holds; its tag lets action -1 remove it.
                            supportFragmentManager.beginTransaction().add(R.id.layoutFrgContainer, mFragment, "OTPPhoneFragment").commitNow()
                        }
                    }
                }
                Status.ERROR -> {
                    runOnUiThread { loadingView.visibility = View.GONE }
                    tvErrorMessage.text = it.error?.message
                    // Both flags are set because the server error is not tied to one field, so the
                    // next edit in either field clears it.
                    userError = true
                    pwError = true
                }
                else -> {}
            }
        })
    }

    private fun signUp() {
        tempUser = etUsername.text?.toString() ?: ""
        tempPw = etPassword.text?.toString() ?: ""
        var canSignUp = true

        // The branches are tested in order and only the first failure is reported: a blank phone
        // with a blank password shows only the phone-required error.
        when {
            tempUser.isBlank() -> {
                tvErrorMessage.setText(R.string.error_phone_required)
                userError = true
                pwError = false
                canSignUp = false
            }
            !StringUtil.userNameRegex.matches(tempUser) -> {
                tvErrorMessage.setText(R.string.error_phone_invalid)
                userError = true
                pwError = false
                canSignUp = false
            }
            tempPw.isBlank() -> {
                tvErrorMessage.setText(R.string.error_password_required)
                pwError = true
                userError = false
                canSignUp = false
            }
            !StringUtil.passwordRegex.matches(tempPw) -> {
                tvErrorMessage.setText(R.string.error_password_expr)
                pwError = true
                userError = false
                canSignUp = false
            }
        }

        if (canSignUp)
            // The request carries the optional linkCode extra, which may be null, and the device
            // info passed through toBase64.
            viewModel.mSignUpTrigger.postValue(
                SignUpRequest(
                    tempUser, tempPw, intent.getStringExtra("linkCode"),
                    BaseDaggerActivity_MembersInjector.toBase64(DeviceInfoUtil.deviceInfo)
                )
            )
    }

    override fun onBackPressed() {
        // With no fragment, the safe call yields null, which counts as not false, so the app goes
        // back to WelcomeActivity. A fragment returning false keeps the user here, and nothing
        // happens while the loading overlay is visible.
        if ((supportFragmentManager.findFragmentById(R.id.layoutFrgContainer) as BaseFragment?)?.onBackPressed() != false && loadingView.visibility != View.VISIBLE) {
            Intent(this, WelcomeActivity::class.java).apply {
                this.data = this@SignUpActivity.intent?.data
            }.let { startActivity(it); finish() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelFactory).get(SignUpViewModel::class.java)
        setContentView(R.layout.activity_sign_up)
    }

    override fun onCallback(data: Bundle?, tag: String) {
        // Missing data or a missing action maps to 0, which matches no branch and does nothing.
        when (data?.getInt("action") ?: 0) {
            -1 ->
                supportFragmentManager.findFragmentByTag(tag)?.let {
                    // The fragment's callback is cleared before removal, so it cannot call back
                    // into this activity afterwards.
                    supportFragmentManager.beginTransaction().remove(it.also { fm -> (fm as BaseFragment).dataCallback = null }).commitNow()
                }
            -2 ->
                when (tag) {
                    "OTPPhoneFragment" -> showWelcomeNewUser()
                    "WelcomeNewUserFragment" -> {
                        Intent(this, MainScreenActivity::class.java).apply {
                            this.data = this@SignUpActivity.intent?.data
                        }.let {
                            startActivity(it)
                            finish()
                        }
                    }
                }
            -3 -> runOnUiThread { loadingView.visibility = View.VISIBLE }
            -4 -> runOnUiThread { loadingView.visibility = View.GONE }
        }
    }

    /**
     * Called both for a direct type "1" success and after the OTP fragment finishes with action
     * -2.
     */
    fun showWelcomeNewUser() {
        supportFragmentManager.beginTransaction().replace(R.id.layoutFrgContainer, WelcomeNewUserFragment.newInstance(null).also {
            it.dataCallback = this
        }).commitNow()
    }


}
