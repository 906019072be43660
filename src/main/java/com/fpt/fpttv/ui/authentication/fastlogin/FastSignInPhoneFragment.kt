/*
 * Collects a phone number, shows inline errors under the field, and passes a valid number to the
 * activity-scoped FastSignInViewModel through setAuthPhone. The back icon, the confirm button and
 * the keyboard's Done key all lead into this flow: the button and keyboard both call fastSignIn,
 * which copies the field into tempUser and validates it before posting. Because onCreateView
 * fetches the ViewModel from the host activity's provider, other fragments of that activity
 * receive the same instance. Going back reports action -1 to dataCallback.
 */
package com.fpt.fpttv.ui.authentication.fastlogin

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.fpt.fpttv.classes.base.BaseDaggerActivity
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseDaggerFragment
import com.fpt.fpttv.classes.util.StringUtil
import com.fpt.fpttv.classes.util.extension.inflateView
import kotlinx.android.synthetic.main.fast_sign_in_phone.*
import vn.belvelin.truyenhinh.foxy.R

class FastSignInPhoneFragment : BaseDaggerFragment() {

    lateinit var viewModel: FastSignInViewModel

    var tempUser = ""

    override fun initViews() {
        BaseDaggerActivity_MembersInjector.onClickDelay(ivBack) {
            onBackPressed()
        }
        etUsername.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Any edit clears the current error, so a message from an earlier attempt never
                // stays beside changed input.
                tvErrorMessage.setText("")
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })
        etUsername.setOnEditorActionListener { view, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_DONE) {
                fastSignIn()
            }
            // Returning false leaves the editor action unconsumed, so the default keyboard
            // handling still runs after fastSignIn.
            false
        }
        BaseDaggerActivity_MembersInjector.onClickDelay(tvConfirm) {
            fastSignIn()
        }
    }

    // Reads the entered phone number and submits it when it passes validation
    private fun fastSignIn() {
        // Null text becomes an empty string, which validate then reports as a required-field
        // error.
        tempUser = etUsername.text?.toString() ?: ""
        val validate = validate()
        if(validate) {
            viewModel.setAuthPhone(tempUser)
        }
    }

    /**
     * The checks run in order and only the first failure sets a message: empty input gets the
     * required text, and anything else must match StringUtil.userNameRegex.
     */
    private fun validate(): Boolean {
        var result = true
        if (tempUser.isEmpty()) {
            tvErrorMessage.setText(R.string.error_phone_required)
            result = false
        } else if (!StringUtil.userNameRegex.matches(tempUser)) {
            tvErrorMessage.setText(R.string.error_phone_invalid)
            result = false
        }
        return result
    }

    override fun observeData() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cast throws if the host is not a BaseDaggerActivity. Scoping to the activity lets
        // fragments of that activity share one ViewModel.
        val activity = requireActivity() as BaseDaggerActivity
        viewModel =
            ViewModelProvider(activity, activity.viewModelFactory).get(
                FastSignInViewModel::class.java
            )
        return inflateView(R.layout.fast_sign_in_phone, container)
    }
    override fun onBackPressed(): Boolean {
        dataCallback?.onCallback(bundleOf(Pair("action", -1)), TAG)
        // Returning false reports the back press as not consumed here.
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {}
}
