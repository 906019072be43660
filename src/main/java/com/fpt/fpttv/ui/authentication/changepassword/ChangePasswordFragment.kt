/*
 * Collects the current, new and repeated password, checks them in order on screen, and posts a
 * ChangePasswordRequest to the view model's trigger. initViews wires the inputs, the Done key and
 * the update button into updatePassword. observeData turns each status from changePasswordStatus
 * into the loading overlay or a dialog. viewModel is assigned in onCreateView, and both of the
 * other methods read it.
 */
package com.fpt.fpttv.ui.authentication.changepassword

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.fpt.fpttv.classes.base.BaseDaggerFragment
import com.fpt.fpttv.classes.base.onClickDelay
import com.fpt.fpttv.classes.util.extension.showAlertDialog
import com.fpt.fpttv.classes.util.StringUtil
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.request.ChangePasswordRequest

import kotlinx.android.synthetic.main.security_web_fragment.*

import vn.belvelin.truyenhinh.foxy.R

class ChangePasswordFragment : BaseDaggerFragment() {
    lateinit var viewModel: ChangePasswordViewModel
    /**
     * These hold the last values read by updatePassword and change only when it runs again.
     */
    var curPwdTemp = ""
    var newPwdTemp = ""
    var renewPwdTenp = ""
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Passing this scopes the view model to the fragment, so the trigger and status LiveData
        // stay with this screen.
        viewModel = ViewModelProvider(this, viewModelFactory).get(ChangePasswordViewModel::class.java)
        return inflateView(R.layout.security_web_fragment, container)
    }

    override fun initViews() {
        //Init title
        tvTitleTop.setText(R.string.setting_changepass)

        //Clear the error text when the password input changes
        etCurPassword.addTextChangedListener(object : TextWatcher{
            // Clearing the label on any edit hides a stale error as soon as the user starts
            // correcting that field.
            override fun afterTextChanged(s: Editable?) {
                tvCurPwdError.text = ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        etNewPassword.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                tvNewPwdError.text = ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        etRenewPassword.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                tvRenewPwdError.text = ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        //Update on the keyboard's done action and on the update button
        etRenewPassword.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                updatePassword()
            }
            // Returning false leaves the event unconsumed, so the keyboard's default Done handling
            // still runs after the update attempt.
            false
        }
        tvUpdatePwd.onClickDelay {
            updatePassword()
        }

        //back button
        btnBack.onClickDelay {
            remove(this)
        }
    }

    /**
     * Kiểm tra thông tin mật khẩu và update thông tin
     */
    private fun updatePassword() {
        //Reset error text
        tvCurPwdError.text = ""
        // All three labels are reset because each check returns on failure, so only the first
        // failing field shows an error.
        tvNewPwdError.text = ""
        tvRenewPwdError.text = ""

        //check các điều kiện
        curPwdTemp = etCurPassword.text?.toString() ?: ""
        // isBlank treats whitespace-only input such as "   " as empty.
        if (curPwdTemp.isBlank()) {
            //Nếu mật khẩu cũ bị trống - Yêu cầu nhập
            tvCurPwdError.setText(R.string.change_pwd_empty_old_pwd)
            return
        }
        newPwdTemp = etNewPassword.text?.toString() ?: ""
        // Regex.matches needs the whole new password to fit StringUtil.passwordRegex; any
        // non-matching value, empty or not, shows the change_pwd_empty_new_pwd text.
        if (!StringUtil.passwordRegex.matches(newPwdTemp)) {
            //Nếu mật khẩu mới không hợp lệ - Yêu cầu nhập
            tvNewPwdError.setText(R.string.change_pwd_empty_new_pwd)
            return
        }
        renewPwdTenp = etRenewPassword.text?.toString() ?: ""
        // The repeat must equal the new password exactly, so "abc1" against "abc1 " fails. Once
        // all checks pass, postValue hands the request to the trigger asynchronously, which starts
        // the view model's switchMap.
        if (renewPwdTenp != newPwdTemp) {
            //Nếu mật khẩu nhập lại không khớp
            tvRenewPwdError.setText(R.string.change_pwd_renew_not_match)
            return
        }
        //All ok -> Update password
        viewModel.mChangePasswordTrigger.postValue(
                ChangePasswordRequest(oldPassword = curPwdTemp, newPassword = newPwdTemp)
        )
    }

    override fun observeData() {
        viewModel.changePasswordStatus.observe(viewLifecycleOwner, Observer {
            // A null resource or any other status reaches the empty else branch and changes
            // nothing.
            when (it?.status) {
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    hideLoading()
                    // When the error carries no message, the literal "Unknown error" is shown
                    // instead.
                    showAlertDialog(
                            context = requireContext(),
                            isCancelable = false,
                            message = it.error?.message ?: "Unknown error",
                            actionRes = R.string.close_dialog
                    )
                }
                Status.SUCCESS -> {
                    hideLoading()
                    // This dialog cannot be cancelled, so the fragment only calls remove(this)
                    // from the dialog's action button.
                    showAlertDialog(
                            context = requireContext(),
                            isCancelable = false,
                            message = R.string.change_pwd_update_success,
                            actionRes = R.string.close_dialog,
                            actionCallBack = {
                                remove(this)
                            }
                    )
                }
                else -> {}
            }
        })
    }

    override fun showLoading() {
        // Posting to the UI thread lets the overlay be toggled even if these methods are called
        // from another thread.
        requireActivity().runOnUiThread {
            loadingView.visibility = View.VISIBLE
        }
    }

    override fun hideLoading() {
        requireActivity().runOnUiThread {
            loadingView.visibility = View.GONE
        }
    }
}
