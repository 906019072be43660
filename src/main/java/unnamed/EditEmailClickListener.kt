/*
 * Handles clicks on the email edit screen: id 0 removes the fragment, and id 1 logs the typed
 * email and then submits it.
 */
package unnamed

import android.view.View
import android.widget.EditText

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.ui.profile.edit.EditEmailFragment

import vn.belvelin.truyenhinh.foxy.R

class EditEmailClickListener (private val id: Int, private val capture: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            0 -> {
                capture as EditEmailFragment
                capture.remove(capture)
            }

            1 -> {
                capture as EditEmailFragment
                // The log entry records the field as Email and the entered text as its method
                // before it is sent.
                val data = capture.createEditProfileLog()
                data.itemName = "Email"
                data.method = capture.requireView().findViewById<EditText>(R.id.txt).text.toString()
                BaseDaggerActivity_MembersInjector.sendLog(data)
                // The text is read again from the same field, so the log entry and the change
                // request carry the same value.
                capture.viewModel.changeEmail(capture.requireView().findViewById<EditText>(R.id.txt).text.toString())
            }

        }
    }
}
