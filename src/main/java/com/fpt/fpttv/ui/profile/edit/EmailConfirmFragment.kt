/*
 * Shows a new email address for confirmation and lets the user resend the confirmation mail.
 * initViews loads the address from the "NEW_EMAIL" argument after the base setup. observeData adds
 * a dialog after a successful resend. onResume reveals the check mark and buttons and routes their
 * clicks to a shared listener chosen by index.
 */
package com.fpt.fpttv.ui.profile.edit

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.lifecycle.Observer

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.visible

import kotlinx.android.synthetic.main.account_edit_name_phone_mail_layout.*

import unnamed.EmailConfirmClickListener

import vn.belvelin.truyenhinh.foxy.R

class EmailConfirmFragment : BasePreviewFragment() {

    override fun initViews() {
        super.initViews()
        // A missing argument leaves data and the field empty.
        arguments?.apply {
            data = getString("NEW_EMAIL", "")
            txt.setText(data)
        }
        tvTitleTop.text = getString(R.string.acc_email)
        txt.hint = getString(R.string.acc_email)
        BaseDaggerActivity_MembersInjector.enabled(txt, false)
    }

    override fun observeData() {
        super.observeData()
        // Only a true status opens the dialog; a false status shows nothing.
        viewModel.resendEmailStaus.observe(this, Observer {
            if (it) {
                // context!! requires the fragment to still be attached when the status arrives;
                // otherwise it throws.
                val context = context!!
                val message = resources.getString(R.string.email_send_confirmation)
                val positiveText = "Đồng ý"
                val negativeText = ""
                val dialog = Dialog(context)
                // The back key can close the dialog but a tap outside it cannot, so the positive
                // button or back are the ways out.
                dialog.setCancelable(true)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.window?.setBackgroundDrawableResource(R.color.transparent)
                dialog.setContentView(R.layout.alert_dialog)
                dialog.setCanceledOnTouchOutside(false)
                val tvMessage: TextView = dialog.findViewById(R.id.tvMessage)
                tvMessage.text = message
                val tv: TextView = dialog.findViewById(R.id.tvPositive)
                tv.setOnClickListener(PositiveDismissClickListener(dialog, true, message, positiveText, negativeText))
                tv.text = positiveText
                if (negativeText != "") {
                    val tvNegative: TextView? = dialog.findViewById(R.id.tvNegative)
                    if (tvNegative != null) {
                        dialog.dismiss()
                        tvNegative.setOnClickListener(NegativeDismissClickListener(dialog, true, message, positiveText, negativeText))
                        tvNegative.text = negativeText
                        tvNegative.visible()
                    }
                }
                dialog.show()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflateView(R.layout.account_edit_name_phone_mail_layout, container)

    /**
     * Visibility and listeners are set again on every resume; each setOnClickListener replaces the
     * previous listener, so repeats do not stack.
     */
    override fun onResume() {
        super.onResume()
        check.visibility = View.VISIBLE
        btnOK.visibility = View.VISIBLE
        btnResend1.visibility = View.VISIBLE
        btnOK.text = getString(R.string.close)
        // The index selects which click action the shared listener runs
        btnResend1.setOnClickListener(EmailConfirmClickListener(0, this))
        btnOK.setOnClickListener(EmailConfirmClickListener(1, this))
        btnBack.setOnClickListener(EmailConfirmClickListener(2, this))
    }
}
