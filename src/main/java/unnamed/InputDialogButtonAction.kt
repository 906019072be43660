/*
 * Serves as the click lambda for an input dialog's two buttons. caseId 0 passes the text of the
 * dialog's etDialog field to callback.onPositive, and caseId 1 passes it to onNegative. The
 * clicked object must be an AppCompatTextView or the cast throws, although only the target dialog
 * is read. A null Editable becomes an empty string, and a null callback makes the click do
 * nothing.
 */
package unnamed

import androidx.appcompat.widget.AppCompatEditText
import com.fpt.fpttv.classes.view.InputDialogView
import vn.belvelin.truyenhinh.foxy.R

@Suppress("UNCHECKED_CAST")
class InputDialogButtonAction(
    private val caseId: Int,
    private val target: Any
) : Function1<Any?, Unit> {

    override fun invoke(`object`: Any?): Unit {
        when (caseId) {
            0 -> (`object` as androidx.appcompat.widget.AppCompatTextView).apply {
                (target as InputDialogView).let { inputDialogView ->
                    inputDialogView.callback?.onPositive(
                        inputDialogView.dialogView.findViewById<AppCompatEditText>(R.id.etDialog).text?.toString() ?: ""
                    )
                }
            }
            1 -> (`object` as androidx.appcompat.widget.AppCompatTextView).apply {
                (target as InputDialogView).let { inputDialogView ->
                    inputDialogView.callback?.onNegative(
                        inputDialogView.dialogView.findViewById<AppCompatEditText>(R.id.etDialog).text?.toString() ?: ""
                    )
                }
            }
            else -> throw NullPointerException()
        }
    }
}
