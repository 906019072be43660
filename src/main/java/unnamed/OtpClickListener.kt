/*
 * Handles the OTP screen's clicks by id: id 0 hides the keyboard and shows the dialog, and id 1
 * resends the code. Ids 2 and 3 both dismiss the dialog, and id 2 also navigates back to the
 * account info screen.
 */
package unnamed

import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.fpt.fpttv.classes.util.extension.backTo
import com.fpt.fpttv.ui.profile.edit.OtpFragment

import vn.belvelin.truyenhinh.foxy.R

class OtpClickListener(private val id: Int, private val capture: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            0 -> {
                capture as OtpFragment
                capture.run { requireView().findViewById<EditText>(R.id.txt).hideKeyboard() }
                capture.dialog.show()
            }

            1 -> {
                capture as OtpFragment
                // A tap does nothing while canResend is false.
                if (capture.canResend) {
                    // An editValue of PHONE requests the phone-change OTP, and any other value
                    // requests the username one; both need value to be non-null, or !! throws.
                    if (capture.editValue == "PHONE")
                        capture.viewModel.otpChangePhone(capture.value!!)
                    else
                        capture.viewModel.otpChangeUsername(capture.value!!)
                    // After a resend, the message line shows the sent text in the accent color.
                    capture.requireView().findViewById<TextView>(R.id.tvMsg).text =
                        capture.resources.getString(R.string.acc_otp_send)
                    capture.requireView().findViewById<TextView>(R.id.tvMsg)
                        .setTextColor(capture.resources.getColor(R.color.colorAccent))
                }
            }

            2 -> {
                capture as OtpFragment
                capture.dialog.dismiss()
                capture.backTo("ACCOUNT_INFO_SCREEN")
            }

            3 -> {
                capture as OtpFragment
                capture.dialog.dismiss()
            }

        }
    }
}
