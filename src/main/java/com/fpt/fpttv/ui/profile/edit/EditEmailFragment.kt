/*
 * Lets the user enter a new email. The continue button runs validate and, on success, asks the
 * view model's changeEmail to submit the typed address. When the view model's changeEmail LiveData
 * reports true, the fragment is replaced by the "EMAIL_SEND_CONFIRMED" screen, with the address
 * passed under "NEW_EMAIL". validate both decides the result and shows or hides the error text in
 * msgValid.
 */
package com.fpt.fpttv.ui.profile.edit

import android.os.Bundle
import android.util.Patterns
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
import vn.belvelin.truyenhinh.foxy.R

class EditEmailFragment : BaseEditInfoFragment() {

    override fun initViews() {
        super.initViews()
        tvTitleTop.text = getString(R.string.acc_email)
        txt.hint = getString(R.string.enter_your_email)
        txt.setHintTextColor(
            resources.getColor(R.color.colorWhite)
        )
        btnContinueView.visibility = View.VISIBLE
        btnCancel1.visibility = View.VISIBLE
        btnContinueView.text = resources.getString(R.string.welcome_continues)
        btnCancel1.text = resources.getString(R.string.cancel)
        btnCancel1.setOnClickListener {
            remove(this)
        }
        btnContinueView.setOnClickListener {
            if (validate()) {
                viewModel.changeEmail(txt.text.toString())
            }
        }
    }

    override fun observeData() {
        super.observeData()
        // Only a true emission navigates; false leaves the user here. The address is read from the
        // field when the emission arrives, not when the request was made.
        viewModel.changeEmail.observe(this, Observer {
            if (it) {
                val bundle = Bundle()
                bundle.putString("NEW_EMAIL", txt.text.toString())
                replace(
                    "EMAIL_SEND_CONFIRMED", bundle
                )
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

    override fun validate(): Boolean {
        with(txt.text.trim()) {
            if (this.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(txt.text)
                    .matches()
            ) {
                msgValid.visibility = View.GONE
                return true
            }
            // Whitespace-only input counts as empty, so it gets the not-entered message rather
            // than the incorrect one.
            if (txt.text.trim().isEmpty()) msgValid.text =
                getString(R.string.email_has_not_been_entered)
            else msgValid.text = getString(R.string.email_incorrect)
            msgValid.visibility = View.VISIBLE
            return false
        }
    }

    override val btnContinueView: TextView
        get() = btnContinue

    override val txtView: EditText
        get() = txt

    val btnCancel1: TextView
        get() = btnCancel
}
