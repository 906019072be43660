/*
 * Abstract base for account preview screens that show data rather than take input. onCreate
 * obtains the EditAccountViewModel, initViews wires only the back button, and observeData handles
 * updateStatus in the same way as the edit base: "OK" shows a snackbar, reloads account info and
 * goes back to "ACCOUNT_INFO_SCREEN", "ERR" shows a generic error, and other text is shown in a
 * dialog.
 */
package com.fpt.fpttv.ui.profile.edit

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.util.extension.backTo
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.classes.util.extension.visible
import com.google.android.material.snackbar.Snackbar
import vn.belvelin.truyenhinh.foxy.R

abstract class BasePreviewFragment : BaseFragment() {

    /**
     * Assigned in onCreate; lateinit, so observeData must not run before it.
     */
    lateinit var viewModel: EditAccountViewModel
    var data = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = getViewModel(EditAccountViewModel::class.java, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun initViews() {
        // view!! requires the fragment's view to exist, and the layout must have a btnBack.
        view!!.findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            remove(this)
        }
    }

    override fun observeData() {
        viewModel.updateStatus.observe(this, Observer { data ->
            val status = data as String
            // Hidden before branching, so it happens for every status.
            view?.let { rootView -> rootView.hideKeyboard() }
            when (status) {
                "OK" -> {
                    Snackbar.make(view!!, R.string.setting_update_success, Snackbar.LENGTH_SHORT)
                        .show()
                    // The AccountViewModel is fetched with the host activity before getAccountInfo
                    // is called, and activity!! requires the fragment to be attached.
                    val accountModel = BaseDaggerActivity_MembersInjector.getViewModel(
                        activity!!, AccountViewModel::class.java, null
                    )
                    accountModel.getAccountInfo()
                    backTo("ACCOUNT_INFO_SCREEN")
                }

                "ERR" -> {
                    showDialog(getString(R.string.setting_update_err))
                }
                else -> {
                    // Unmatched text, for example a message from the update call, becomes the
                    // dialog body.
                    showDialog(status)
                }

            }

        })
    }


    /**
     * Passing isCheckStatusPackage = true makes the close button also call remove on this
     * fragment; otherwise it only dismisses the dialog.
     */
    fun showDialog(
        msg: String,
        isCheckStatusPackage: Boolean = false
    ) {
        val hostActivity = activity!!
        val okStr = getString(R.string.close_dialog)
        val dialog: Dialog
        dialog = Dialog(hostActivity)
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)
        dialog.setContentView(R.layout.alert_dialog)

        val txtMessage = dialog.findViewById<TextView>(R.id.tvMessage)!!
        txtMessage.text = msg

        // The !! means the alert_dialog layout must provide tvPositive; the close label is set
        // from R.string.close_dialog below.
        val txtPositive = dialog.findViewById<TextView>(R.id.tvPositive)!!
        txtPositive.setOnClickListener {
            if (isCheckStatusPackage) {
                remove(this)
            }
            dialog.dismiss()
        }
        txtPositive.text = okStr
        if ("".isNotEmpty()) {
            val txtNegative = dialog.findViewById<TextView>(R.id.tvNegative)
            if (txtNegative != null) {
                dialog.dismiss()
                txtNegative.setOnClickListener {
                    dialog.dismiss()
                }
                txtNegative.text = ""
                txtNegative.visible()
            }
        }
        dialog.show()
    }
}
