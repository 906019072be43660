/*
 * Handles two CommentLiveBar buttons by id: 0 sends a clap and 1 sends the etChat text, both
 * through the optional interact listener, which is skipped when null.
 */
package unnamed

import android.view.View
import android.widget.EditText

import com.fpt.fpttv.ui.comment.live.CommentLiveBar

import vn.belvelin.truyenhinh.foxy.R

class CommentLiveBarClickListener(
    private val id: Int,
    private val capture: Any,
) : View.OnClickListener {
    override fun onClick(it: View) {
        when (id) {
            0 -> {
                (capture as CommentLiveBar).mOnInteractListener?.onClickSendClap()
            }
            1 -> {
                (capture as CommentLiveBar).mOnInteractListener?.onClickSendChat(
                    capture.findViewById<EditText>(R.id.etChat).text.toString()
                )
                // The field is cleared even when no listener received the text.
                capture.findViewById<EditText>(R.id.etChat).text.clear()
            }
            else -> throw NullPointerException()
        }
    }
}
