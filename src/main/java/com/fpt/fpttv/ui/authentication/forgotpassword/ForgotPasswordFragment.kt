/*
 * Forgot-password screen: it takes a username, sends it to the view model as a
 * ForgotPasswordRequest and reports the outcome to the host through dataCallback. Tapping reset or
 * pressing Done calls resetPassword. That method checks the input and posts to
 * mResetPasswordTrigger, and observeData reacts to each LOADING, SUCCESS or ERROR status that
 * comes back. tempUsername carries the submitted name from the request to the success callback.
 * viewModel is assigned in onCreateView, so initViews and observeData must run after it.
 */
package com.fpt.fpttv.ui.authentication.forgotpassword

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.fpt.fpttv.classes.base.BaseDaggerFragment
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.onClick
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.request.ForgotPasswordRequest

import kotlinx.android.synthetic.main.fragment_forgot_password.*
import vn.belvelin.truyenhinh.foxy.R

class ForgotPasswordFragment : BaseDaggerFragment() {
    lateinit var viewModel: ForgotPasswordViewModel

    companion object

    /**
     * Holds the name as it was submitted, so the success bundle reports that name even if the
     * field is edited while the request is pending.
     */
    var tempUsername = ""

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProvider(this, viewModelFactory).get(ForgotPasswordViewModel::class.java)
        return inflateView(R.layout.fragment_forgot_password, container)
    }

    override fun initViews() {

        ivBack.onClick(100L) {
            // Action -1 tells the host to leave this screen; success uses -2.
            dataCallback?.onCallback(bundleOf("action" to -1), TAG)
        }

        etUsername.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Clears an earlier error as soon as the user edits the field.
                tvErrorMessage.text = ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        etUsername.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                resetPassword()
            }
            // Returning false leaves the action unconsumed, so the default IME handling for Done
            // still runs.
            return@setOnEditorActionListener false
        }

        tvResetPassword.onClick(100L) {
            resetPassword()
        }
    }

    private fun resetPassword() {

        tempUsername = etUsername.text?.toString() ?: ""

        // Whitespace-only input such as "  " counts as blank and shows the error instead of
        // sending a request.
        if (tempUsername.isNotBlank()) {
            // postValue hands the value to the main thread, where the view model's switchMap
            // starts the repository call.
            viewModel.mResetPasswordTrigger.postValue(ForgotPasswordRequest(tempUsername))
        } else {
            tvErrorMessage.setText(R.string.forgot_password_empty_error)
        }
    }

    override fun observeData() {
        viewModel.resetPasswordStatus.observe(viewLifecycleOwner, Observer {
            // A null resource is ignored.
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        hideLoading()
                        // The host gets action -2 with the countdown, phone number and user id
                        // from the response, plus the submitted username.
                        dataCallback?.onCallback(
                                bundleOf(
                                        "action" to -2,
                                        "countDown" to it.data!!.countDown,
                                        "phoneNumber" to it.data!!.phoneNumber,
                                        "userId" to it.data!!.userId,
                                        "userName" to tempUsername
                                ),
                                TAG
                        )
                    }

                    Status.ERROR -> {
                        hideLoading()
                        showErrorDialog(it.error?.message)
                    }

                    Status.LOADING -> {
                        showLoading()
                    }
                    else -> {}
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
