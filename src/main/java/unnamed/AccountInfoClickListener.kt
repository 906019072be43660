/*
 * Routes clicks on an account-info fragment to one of three actions picked by the caseId given at
 * construction: 0 edits the name, 1 edits the birthday, 2 edits the email. The target is cast to
 * AccountInfoFragment only when a click arrives, so a wrong type fails then with
 * ClassCastException. Each branch reads the fragment's viewModel.accountInfo at click time. It
 * builds a Bundle of string arguments and hands it to replace with a screen key. For name and
 * email, an account whose type is "3" gets an alert dialog instead. Any other caseId throws
 * NullPointerException.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.fpt.fpttv.classes.util.extension.createAlertDialog
import com.fpt.fpttv.classes.util.extension.replace
import com.fpt.fpttv.ui.profile.edit.AccountInfoFragment
import vn.belvelin.truyenhinh.foxy.R

class AccountInfoClickListener(
    private val caseId: Int,
    private val target: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (caseId) {
            0 -> (target as AccountInfoFragment).apply {
                // A type "3" account cannot rename, so the dialog is shown and no navigation
                // happens; context!! throws if the fragment is not attached.
                if (viewModel.accountInfo.value?.type == "3") {
                    context!!.createAlertDialog(
                        isBackCancelable = true,
                        message = getString(R.string.dialog_not_allow_update_name),
                        txtPositive = resources.getString(R.string.close)
                    )
                } else {
                    viewModel.accountInfo.value.apply {
                        // Only the exact string "0" opens the edit screen directly; a null
                        // accountInfo or any other value falls through to CHECK_CAN_EDIT_NAME.
                        if (this?.is_change_username == "0") {
                            Bundle().also { b ->
                                b.putString("OTP_SCREEN", "PHONE")
                                b.putString("DATA", viewModel.accountInfo.value?.user_name)
                                b.putString("IS_DEFAULT_NAME", "0")
                            }.apply {
                                replace("EDIT_ACCOUNT_NAME_SCREEN", this)
                            }
                        } else {
                            Bundle().also { b ->
                                b.putString("OTP_SCREEN", "PHONE")
                                b.putString("DATA", viewModel.accountInfo.value?.user_name)
                            }.apply {
                                replace("CHECK_CAN_EDIT_NAME", this)
                            }
                        }
                    }
                }
            }
            1 -> (target as AccountInfoFragment).apply {
                Bundle().also { b ->
                    b.putString("DATA", view!!.findViewById<TextView>(R.id.tvBirthDay).text.toString())
                    b.putString("OTP_SCREEN", "BIRTH_DAY")
                }.apply {
                    replace("PREVIEW_NAME_PHONE_BIRTHDAY", this)
                }
            }
            2 -> (target as AccountInfoFragment).apply {
                if (viewModel.accountInfo.value?.type == "3") {
                    context!!.createAlertDialog(
                        isBackCancelable = true,
                        message = getString(R.string.dialog_not_allow_update_mail),
                        txtPositive = resources.getString(R.string.close)
                    )
                } else {
                    viewModel.accountInfo.value.let { newInfo ->
                        if (!newInfo?.email.isNullOrBlank() || !newInfo?.new_email.isNullOrBlank()) {
                            Bundle().also { b ->
                                b.putString("DATA", viewModel.accountInfo.value?.email)
                                b.putString("NEW_EMAIL", viewModel.accountInfo.value?.new_email)
                            }.apply {
                                replace("PREVIEW_EMAIL", this)
                            }
                        } else {
                            Bundle().also { b ->
                                b.putString("DATA", viewModel.accountInfo.value?.email)
                                b.putString("NEW_EMAIL", viewModel.accountInfo.value?.new_email)
                            }.apply {
                                replace("EDIT_EMAIL_SCREEN", this)
                            }
                        }
                    }
                }
            }
            else -> throw NullPointerException()
        }
    }
}
