/*
 * Abstract base for single-field account edit screens: a subclass supplies an EditText and a
 * continue TextView, and the continue view is re-enabled or disabled by validate() after every
 * text change. onCreate obtains the EditAccountViewModel, initViews wires the back button and the
 * text watcher, and observeData reacts to updateStatus. On "OK" it shows a snackbar, asks
 * AccountViewModel to reload account info and calls backTo("ACCOUNT_INFO_SCREEN"); "ERR" shows a
 * generic error dialog, and any other non-null string becomes the dialog text.
 */
package com.fpt.fpttv.ui.profile.edit

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.extension.backTo
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.data.model.entity.LogData
import com.google.android.material.snackbar.Snackbar
import vn.belvelin.truyenhinh.foxy.R

abstract class BaseEditInfoFragment : BaseFragment() {

    /**
     * Assigned in onCreate; being lateinit, any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: EditAccountViewModel
    abstract val btnContinueView: TextView
    var data = ""

    abstract val txtView: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = getViewModel(EditAccountViewModel::class.java, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called with validate() after each edit; the base only toggles isEnabled, and overrides can
     * restyle the button as well.
     */
    open fun handleBtnContinue(isEnable: Boolean) {
        btnContinueView.isEnabled = isEnable
    }

    override fun initViews() {
        view!!.findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            remove(this)
        }
        // Starts disabled so an untouched field cannot be submitted; the first text change
        // re-evaluates it.
        btnContinueView.isEnabled = false
        txtView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs after every change, so entering "  " keeps the button disabled, because
                // isNotBlank treats whitespace-only text as blank.
                handleBtnContinue(validate())
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                // Do nothing
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Do nothing
            }
        })
    }

    override fun observeData() {
        viewModel.updateStatus.observe(this, Observer {
            val status = it
            // The keyboard is hidden for every emission, including a null status, before any other
            // branch runs.
            view?.let { rootView -> rootView.hideKeyboard() }
            if (status != null) {
                // Matching is by exact string, so "ok" or "OK " falls through to the last branch
                // and is shown as a message.
                if (status == "OK") {//cap nhat thanh cong
                    Snackbar.make(view!!, R.string.setting_update_success, Snackbar.LENGTH_SHORT)
                        .show()
                    // Obtained with the host activity rather than with this fragment before the
                    // account info is reloaded.
                    val accountModel = BaseDaggerActivity_MembersInjector.getViewModel(
                        activity!!, AccountViewModel::class.java, null
                    )
                    accountModel.getAccountInfo()
                    backTo("ACCOUNT_INFO_SCREEN")
                } else if (status == "ERR") {
                    showDialog(getString(R.string.setting_update_err))
                } else {
                    // Any other status text, such as a message from the update call, is shown as
                    // it is.
                    showDialog(status)
                }

            }
        })
    }

    /**
     * Default rule: any non-whitespace text passes, and subclasses may override it with stricter
     * checks.
     */
    open fun validate(): Boolean {
        return txtView.text.isNotBlank()
    }

    /**
     * The fixed logId, event and screen values overwrite whatever createProfileLog put in those
     * fields.
     */
    fun createEditProfileLog(): LogData {
        return LogCenter.createProfileLog().apply {
            logId = "28"
            event = "AccountSetting"
            screen = "AccountSetting"
        }
    }

    /**
     * With isCheckStatusPackage true, tapping the close button also calls remove on this fragment;
     * by default it only dismisses the dialog. Relies on activity!!, so calling it while detached
     * throws.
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

        // The alert_dialog layout must contain tvMessage and tvPositive, otherwise these !! throw.
        val txtMessage = dialog.findViewById<TextView>(R.id.tvMessage)!!
        txtMessage.text = msg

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
