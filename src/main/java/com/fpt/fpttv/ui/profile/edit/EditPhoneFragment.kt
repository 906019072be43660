/*
 * Edits a phone number: initViews fills the field from the "DATA" argument and wires the buttons
 * to a shared listener chosen by index, validate checks the text against a phone pattern, and
 * observeData shows update results and opens the OTP screen once a positive countdown arrives.
 */
package com.fpt.fpttv.ui.profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer

import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.classes.util.extension.replace

import kotlinx.android.synthetic.main.account_edit_name_phone_mail_layout.*

import unnamed.EditPhoneFragmentClickListener

import vn.belvelin.truyenhinh.foxy.R

class EditPhoneFragment : BaseEditInfoFragment() {

    /**
     * The pattern takes an optional +84, 84 or 0 prefix, then one of the listed number groups; for
     * example "0321234567" matches as "0", then "32" via 3[2-9], then seven more digits.
     */
    private val PHONE_PATTERN = "^(\\+?84|0)((((3[2-9]|86|9[678])|(5[268]|92)|(7[06789]|89|9[03])|(8[123458]|9[14]))\\d{7})|(((59)\\d|(99)[3-7])\\d{6})|((99)[89]\\d{6}))\$"

    var phoneStr = ""

    override val txtView: EditText get() = txt

    override val btnContinueView: TextView get() = btnContinue

    override fun initViews() {
        arguments?.apply {
            // Without arguments phoneStr stays "" and the field starts empty.
            phoneStr = getString("DATA", "")
            txt.setText(phoneStr)
        }
        txt.hint = getString(R.string.acc_phone_number)
        tvTitleTop.text = getString(R.string.acc_phone_number)
        txt.setTextColor(resources.getColor(R.color.colorWhite))

        btnBack.setOnClickListener { remove(this) }

        // The index selects which click action the shared listener runs
        btnContinue.visibility = View.VISIBLE
        btnContinue.setOnClickListener(EditPhoneFragmentClickListener(0, this))
        btnCancel.visibility = View.VISIBLE
        btnCancel.setOnClickListener(EditPhoneFragmentClickListener(1, this))
    }

    override fun observeData() {
        viewModel.updateStatus.observe(this, Observer {
            view?.let { it.hideKeyboard() }
            // "ERR" is a sentinel that is replaced by a localized error message; any other value
            // is shown as it arrives.
            if (it.toString() != "ERR")
                showDialog(it)
            else showDialog(getString(R.string.setting_update_err))
        })
        viewModel.otpChangePhone.observe(this, Observer {
            // Only a positive countdown navigates, and the number passed on is the current field
            // text, not the phoneStr argument.
            if (it.countdown > 0) {
                val bundle = Bundle()
                bundle.putString("EDIT_VALUE", "PHONE")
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
    ): View? = inflateView(R.layout.account_edit_name_phone_mail_layout, container)

    override fun validate() : Boolean{
        val result = Regex(PHONE_PATTERN).matches(txt.text.toString())
        // The blank check runs first so that empty or whitespace-only input gets its own message,
        // even though such input would also fail the pattern.
        if (txt.text.isBlank()){
            showDialog(getString(R.string.more_profile_no_phone_number_enter))
            return false
        }else if(!result) {
            showDialog(getString(R.string.msg_phone_title_err))
            return false
        }
        return true
    }


}
