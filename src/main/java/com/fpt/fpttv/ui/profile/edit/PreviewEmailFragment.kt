/*
 * Shows the account email section and navigates from it. initViews reads the current address
 * (DATA) and a pending one (NEW_EMAIL) from the arguments and picks one of three layouts.
 * observeData turns view-model results into navigation: a true resend status replaces this screen
 * with the sent-confirmation screen, and a true delete status removes this fragment.
 */
package com.fpt.fpttv.ui.profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.classes.util.extension.replace
import kotlinx.android.synthetic.main.preview_email_fragment.*
import vn.belvelin.truyenhinh.foxy.R

class PreviewEmailFragment : BasePreviewFragment() {
    /**
     * Pending address, left empty when the argument is absent; the resend observer forwards it
     * under NEW_EMAIL to the confirmation screen.
     */
    var newEmail = ""
    override fun initViews() {
        super.initViews()
        arguments?.let { it ->
            data = it.getString("DATA", "")
            newEmail = it.getString("NEW_EMAIL", "")
        }
        tvTitleTop.text = getString(R.string.acc_email)
        // A current address exists, so the first row shows it and the second row is used only for
        // a pending change.
        if (data.isNotEmpty()) {
            txt1.text = data
            tvUnConfirmed1.visibility = View.VISIBLE
            tvUnConfirmed1.setCompoundDrawablesWithIntrinsicBounds(null, null, activity!!.getDrawable(2131231053), null)
            mainContent.background = resources.getDrawable(R.color.colorBtnChapter, null)
            // Both addresses exist: OK resends the confirmation for the pending one, and only the
            // second delete button is shown.
            if (newEmail.isNotEmpty()) {
                txt2.text = newEmail
                txt2.visibility = View.VISIBLE
                tvUnConfirmed2.visibility = View.VISIBLE
                btnDelete2.visibility = View.VISIBLE
                btnOK.setOnClickListener {
                    viewModel.resendEmail()
                }

                btnDelete2.setOnClickListener {
                    viewModel.deleteEmail()
                }

            } else {
                // No pending change, so OK is relabelled to open the edit screen with an empty
                // bundle.
                btnOK.text = getString(R.string.change)
                btnOK.setOnClickListener {
                    val bundle = Bundle()
                    replace("EDIT_EMAIL_SCREEN", bundle)
                }
            }
        } else {
            // No current address: the pending one fills the first row as unverified, its icon is
            // cleared, and the first delete button is used.
            txt1.text = newEmail
            tvUnConfirmed1.visibility = View.VISIBLE
            tvUnConfirmed1.text = resources.getString(R.string.acc_unverifi)
            tvUnConfirmed1.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
            btnDelete1.visibility = View.VISIBLE
            btnOK.setOnClickListener {
                viewModel.resendEmail()
            }
            btnDelete1.setOnClickListener {
                viewModel.deleteEmail()
            }
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.resendEmailStaus.observe(this, Observer {
            if (it) {
                val bundle = Bundle()
                bundle.putString("NEW_EMAIL",newEmail)
                replace("EMAIL_SEND_CONFIRMED",bundle)
            }
        })
        // Removing this fragment on success returns to whatever screen was below it.
        viewModel.deleteEmailStatus.observe(this, Observer {
            if (it) {
                remove(this)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateView(R.layout.preview_email_fragment, container)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
