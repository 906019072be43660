/*
 * Shows the account name, phone number or birthday in a read-only preview and opens the matching
 * edit flow. The OTP_SCREEN argument selects the title, hint and displayed value in initViews, and
 * the same string picks the destination when OK is tapped. The phone is masked for display, but
 * the raw DATA value is what gets forwarded. observeData is left empty because this screen waits
 * on no results.
 */
package com.fpt.fpttv.ui.profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.replace
import kotlinx.android.synthetic.main.account_edit_name_phone_mail_layout.*
import vn.belvelin.truyenhinh.foxy.R

class PreviewNameOrPhoneOrBirthday : BasePreviewFragment() {
    /**
     * Expected to be NAME, PHONE or BIRTH_DAY; any other value leaves the title and hint unset and
     * makes OK do nothing.
     */
    var screen: String = ""
    /**
     * Passed unchanged to the name editor alongside the current name.
     */
    var isDefaultUserName: String = ""
    override fun initViews() {
        super.initViews()
        arguments?.let { it ->
            data = it.getString("DATA", "")
            screen = it.getString("OTP_SCREEN", "")
            isDefaultUserName= it.getString("IS_DEFAULT_NAME", "")
            // Value shown in the field; it differs from data only for a masked phone number, e.g.
            // 0912345678 displays as 091****678.
            var checkData = data
            if (screen == "NAME") {
                tvTitleTop.text = getString(R.string.acc_name)
                txt.hint = getString(R.string.acc_name)
            } else if (screen == "PHONE") {
                txt.hint = getString(R.string.acc_phone_number)
                tvTitleTop.text = getString(R.string.acc_phone_number)
                if (data.isNotBlank()) {
                    // Mask the middle digits of the phone number
                    checkData = data.substring(0,3) + "****" + data.substring(7)
                }
            } else if (screen == "BIRTH_DAY") {
                tvTitleTop.text = getString(R.string.acc_birthday)
                txt.hint = "(dd/mm/yyyy)"
            }
            // Runs inside the arguments block, so without arguments the field keeps its layout
            // text.
            txt.setText(checkData)
        }
        BaseDaggerActivity_MembersInjector.enabled(txt, false)
        btnOK.visibility = View.VISIBLE
        btnOK.text = getString(R.string.more_profile_edit)
        // Each branch starts a fresh bundle holding the unmasked data, so the next screen receives
        // the real value.
        btnOK.setOnClickListener {
            when (screen) {
                "NAME" -> {
                    val bundle = Bundle()
                    bundle.putString("DATA", data)
                    bundle.putString("IS_DEFAULT_NAME", isDefaultUserName)
                    replace("EDIT_ACCOUNT_NAME_SCREEN", bundle)
                }
                "PHONE" ->{
                    val bundle = Bundle()
                    bundle.putString("DATA",data)
                    replace("PREVIEW_PHONE_SCREEN",bundle)
                }
                "BIRTH_DAY" -> {
                    val bundle = Bundle()
                    bundle.putString("DATA", data)
                    replace("EDIT_BIRTHDAY_SCREEN", bundle)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateView(R.layout.account_edit_name_phone_mail_layout, container)
    }

    override fun observeData() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
