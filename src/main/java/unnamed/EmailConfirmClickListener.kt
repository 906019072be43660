/*
 * Handles three clicks on an email-confirmation fragment, picked by caseId. Case 0 asks the
 * fragment's view model to resend the email, while cases 1 and 2 both go back to
 * ACCOUNT_INFO_SCREEN through backTo. Any other caseId throws NullPointerException.
 */
package unnamed

import android.view.View
import com.fpt.fpttv.classes.util.extension.backTo
import com.fpt.fpttv.ui.profile.edit.EmailConfirmFragment

class EmailConfirmClickListener(
    private val caseId: Int,
    private val target: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (caseId) {
            0 -> (target as EmailConfirmFragment).apply {
                viewModel.resendEmail()
            }
            1 -> (target as EmailConfirmFragment).apply {
                backTo("ACCOUNT_INFO_SCREEN")
            }
            2 -> (target as EmailConfirmFragment).apply {
                backTo("ACCOUNT_INFO_SCREEN")
            }
            else -> throw NullPointerException()
        }
    }
}
