/*
 * Collects a new password and its confirmation, checks them locally, and posts a reset request to
 * the view model, which runs it through the repository. A tap on tvResetPassword and the
 * keyboard's done action both go through resetPassword. That method reads the resetCode and userId
 * strings from the fragment arguments. observeData turns the resulting status into a loading
 * indicator, an error dialog or a success dialog. Outcomes reach the host through dataCallback
 * with an action value: -1 on back and -2 after a successful reset.
 */
package com.fpt.fpttv.ui.authentication.forgotpassword

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseDaggerFragment
import com.fpt.fpttv.classes.util.StringUtil
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.view.PasswordEditText
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.request.ResetPasswordRequest

import fpt.truyenhinh.customview.borderedtextview.BorderedTextView

import vn.belvelin.truyenhinh.foxy.R

class ResetPasswordFragment: BaseDaggerFragment() {

    /**
     * Lateinit and assigned in onCreateView, so any access before that throws.
     */
    lateinit var viewModel: ResetPasswordViewModel

    /**
     * Overwritten on every resetPassword call with the current field text; the confirmation is
     * compared against this value.
     */
    private var tempPw = ""
    private var tempConfirmPw = ""

    override fun initViews() {
        // The back tap reports action -1 to the host with TAG and nothing else.
        BaseDaggerActivity_MembersInjector.onClickDelay(view!!.findViewById<AppCompatImageView>(R.id.ivBack)) {
            dataCallback?.onCallback(
                bundleOf("action" to -1),
                TAG
            )
        }

        BaseDaggerActivity_MembersInjector.onClickDelay(view!!.findViewById<BorderedTextView>(R.id.tvResetPassword)) {
            resetPassword()
        }

        // Typing in a field clears only that field's error, so a stale message goes away as soon
        // as the user edits.
        view!!.findViewById<PasswordEditText>(R.id.etPassword).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                view!!.findViewById<AppCompatTextView>(R.id.tvPasswordError).text = ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        view!!.findViewById<PasswordEditText>(R.id.etConfirmPassword).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                view!!.findViewById<AppCompatTextView>(R.id.tvConfirmPasswordError).text = ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        view!!.findViewById<PasswordEditText>(R.id.etConfirmPassword)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        resetPassword()
                    }

                    // Returning false leaves the event unconsumed, so the keyboard's default
                    // handling for the action still runs.
                    return false
                }

            })
    }

    // Validates both password fields and, when valid, triggers the reset request.
    private fun resetPassword() {
        // Both errors are cleared first so only messages from this attempt are shown.
        view!!.findViewById<AppCompatTextView>(R.id.tvPasswordError).text = ""
        view!!.findViewById<AppCompatTextView>(R.id.tvConfirmPasswordError).text = ""

        var isValidPw = false
        var isValidConfirmPw = false

        // Null text becomes an empty string, which then shows the required-password error.
        tempPw = view!!.findViewById<PasswordEditText>(R.id.etPassword).text?.toString() ?: ""
        if (tempPw.isEmpty()) {
            view!!.findViewById<AppCompatTextView>(R.id.tvPasswordError).setText(R.string.error_password_required)
        } else {
            if (!tempPw.matches(StringUtil.passwordRegex)) {
                view!!.findViewById<AppCompatTextView>(R.id.tvPasswordError)
                    .setText(R.string.error_password_expr)
            } else {
                isValidPw = true
            }
        }

        // The confirmation is read and checked only once the password itself is valid. For
        // example, an empty password shows just the required error and leaves the confirmation
        // error blank.
        if (isValidPw) {
            tempConfirmPw = view!!.findViewById<PasswordEditText>(R.id.etConfirmPassword).text?.toString() ?: ""
            if (tempConfirmPw != tempPw) {
                view!!.findViewById<AppCompatTextView>(R.id.tvConfirmPasswordError)
                    .setText(R.string.error_confirm_password_not_match)
            } else {
                isValidConfirmPw = true
            }
        }

        if (isValidPw && isValidConfirmPw) {
            // Missing arguments fall back to empty strings, and the request is still posted.
            val resetCode = arguments?.getString("resetCode") ?: ""
            val userId = arguments?.getString("userId") ?: ""
            val newPassword = tempPw
            // Posting to the trigger makes the view model's switchMap start a new repository call.
            viewModel.mResetPasswordTrigger.postValue(ResetPasswordRequest(resetCode, userId, newPassword))
        }
    }

    override fun observeData() {
        // Tied to the view lifecycle, so the observer is removed when the view is destroyed.
        viewModel.resetPasswordStatus.observe(viewLifecycleOwner, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    hideLoading()

                    BaseDaggerActivity_MembersInjector.showAlertDialog(
                        requireContext(), false, R.string.change_pwd_update_success, R.string.close_dialog, 0, {
                            dataCallback?.onCallback(
                                requireArguments().apply {
                                    putInt("action", -2)
                                }, TAG
                            )
                        }, null
                    )
                }
                Status.ERROR -> {
                    hideLoading()
                    showErrorDialog(it.error?.message)
                }
                // LOADING shows the indicator, and SUCCESS and ERROR both hide it before showing a
                // dialog.
                Status.LOADING -> {
                    showLoading()
                }
                else -> {}
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is scoped to this fragment through viewModelFactory.
        viewModel = ViewModelProvider(this, viewModelFactory).get(ResetPasswordViewModel::class.java)

        return inflateView(R.layout.fragment_reset_password, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
