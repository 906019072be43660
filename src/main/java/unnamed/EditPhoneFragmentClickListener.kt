/*
 * Handles two EditPhoneFragment clicks by id: 0 either closes the fragment or requests an OTP for
 * the typed number, and 1 always removes the fragment; other ids throw NullPointerException.
 */
package unnamed

import android.view.View
import android.widget.EditText

import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.ui.profile.edit.EditPhoneFragment

import vn.belvelin.truyenhinh.foxy.R

class EditPhoneFragmentClickListener(
    private val id: Int,
    private val capture: Any,
) : View.OnClickListener {
    override fun onClick(it: View) {
        when (id) {
            0 -> {
                val view = (capture as EditPhoneFragment).requireView()
                // A number equal to phoneStr just closes the screen, and a different one is sent
                // to otpChangePhone only when validate() passes, so an invalid entry leaves the
                // screen open.
                if (view.findViewById<EditText>(R.id.txt).text.toString() == capture.phoneStr) {
                    capture.remove(capture)
                } else if (capture.validate()) {
                    capture.viewModel.otpChangePhone(
                        capture.requireView().findViewById<EditText>(R.id.txt).text.toString(),
                    )
                }
            }
            1 -> {
                (capture as EditPhoneFragment).remove(capture)
            }
            else -> throw NullPointerException()
        }
    }
}
