/*
 * Lets the user type a new account name, checks it locally and asks for an OTP for it. Arguments
 * supply the current name ("DATA") and an "IS_DEFAULT_NAME" flag that picks the starting hint. The
 * continue button logs the attempt and calls otpChangeUsername. observeData shows update results
 * as dialogs and, when the OTP response has a positive countdown, opens the OTP screen with the
 * typed name. validate compares the input with the original name and with the name pattern.
 */
package com.fpt.fpttv.ui.profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.fpt.fpttv.classes.base.BaseDaggerActivity
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.classes.util.extension.replace
import com.fpt.fpttv.data.model.profile.OTPChangePhoneResponse
import kotlinx.android.synthetic.main.account_edit_name_phone_mail_layout.*
import vn.belvelin.truyenhinh.foxy.R

class EditAccountNameFragment : BaseEditInfoFragment() {

    val NAME = "NAME"
    /**
     * Matched against the whole string: a lowercase letter, then 3 to 11 lowercase letters or
     * digits, so 4 to 12 characters in all; "abc1" passes, while "abc" and "1abcd" fail.
     */
    val USER_NAME_REGEX ="^[a-z][a-z0-9]{3,11}"
    /**
     * Holds "1" or "0" from the arguments, or stays empty when they are absent; any value other
     * than "1" takes the system-provided message branch in initViews.
     */
    var isDefaultUserName = ""

    override val btnContinueView: TextView get() {
        return btnContinue
    }

    override val txtView: EditText get() {
        return txt
    }

    override fun initViews() {
        super.initViews()
        arguments?.let {
            data = it.getString("DATA", "")
            isDefaultUserName =it.getString("IS_DEFAULT_NAME", "")
        }
        tvTitleTop.text = getString(R.string.acc_name)
        txt.hint = getString(R.string.acc_name)
        btnContinue.visibility = View.VISIBLE
        btnCancel.visibility = View.VISIBLE
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                remove(this@EditAccountNameFragment)
            }
        })
        btnContinue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                createEditProfileLog().apply {
                    this.itemName = "AccountName"
                    this.method = txt.text.toString()
                    BaseDaggerActivity.sendLog(this)
                }

                viewModel.otpChangeUsername(txt.text.toString())
            }
        })
        if (isDefaultUserName == "1") {
            msgValid.text = resources.getString(R.string.msg_account_name_valid)
            msgValid.setTextColor(resources.getColor(R.color.colorAccent))
        } else {
            msgValid.text = resources.getString(R.string.acc_msg_provided_by_system)
            msgValid.setTextColor(resources.getColor(R.color.colorWhite))
        }
    }

    override fun observeData() {
        viewModel.updateStatus.observe(this, Observer<String> {
            view?.let { it1 -> it1.hideKeyboard() }
            it?.let {
                // "ERR" stands for a generic failure and is replaced by a fixed error string; any
                // other text is shown as-is.
                if (it == "ERR")
                    showDialog(getString(R.string.setting_update_err))
                else
                    showDialog(it)
            }

        })

        viewModel.otpChangePhone.observe(this, Observer<OTPChangePhoneResponse> {
            // A countdown of zero or less leaves the user on this screen with no feedback.
            if (it.countdown > 0) {
                val bundle = Bundle()
                bundle.putString("EDIT_VALUE", NAME)
                // The typed name travels under the "PHONE" key, and "EDIT_VALUE" set to NAME marks
                // which field it belongs to.
                bundle.putString("PHONE", txt.text.toString())
                bundle.putInt("COUNT_DOWN", it.countdown)
                replace("OTP_SCREEN", bundle)

            }
        })
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflateView(R.layout.account_edit_name_phone_mail_layout, container)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the field is reset to the original name and any typed text is
        // dropped when the fragment comes back.
        txt.setText(data)
        txt.setTextColor(resources.getColor(R.color.colorWhite))
    }


    override fun validate(): Boolean {
        // Swaps the system-provided note for the naming rules once validation runs; the next check
        // puts it back if the flag is "0" and the name is still unchanged.
        if(msgValid.text == resources.getString(R.string.acc_msg_provided_by_system)) {
            msgValid.text = resources.getString(R.string.msg_account_name_valid)
            msgValid.setTextColor(resources.getColor(R.color.colorAccent))
        }

        if (isDefaultUserName == "0" && txt.text.toString() == data) {
            msgValid.text = resources.getString(R.string.acc_msg_provided_by_system)
            msgValid.setTextColor(resources.getColor(R.color.colorWhite))
            return false
        }

        if (txt.text.toString() == data) {
            return false;
        }

        if (!txt.text.toString().matches(USER_NAME_REGEX.toRegex())) {
            return false;
        }
        return true;
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
