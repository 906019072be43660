/*
 * Maps clicks on PlayerUITV controls by id to PlayerUIEvent actions sent through sendAction
 * (collapse, chapter, live), while ids 1 and 2 forward the click to ivRewind or ivForward instead.
 */
package unnamed

import android.view.View
import android.widget.ImageView

import com.fpt.fpttv.player.event.PlayerUIEvent
import com.fpt.fpttv.player.view.subui.PlayerUITV

import vn.belvelin.truyenhinh.foxy.R

class PlayerUITVClickListener(
    private val id: Int,
    private val capture: Any,
) : View.OnClickListener {
    override fun onClick(it: View) {
        when (id) {
            0 -> {
                (capture as PlayerUITV).sendAction(PlayerUIEvent.COLLAPSE)
            }
            // performClick runs whatever listener those image views carry, so this button shares
            // their rewind and forward handling.
            1 -> {
                (capture as PlayerUITV).findViewById<ImageView>(R.id.ivRewind).performClick()
            }
            2 -> {
                (capture as PlayerUITV).findViewById<ImageView>(R.id.ivForward).performClick()
            }
            3 -> {
                (capture as PlayerUITV).sendAction(PlayerUIEvent.CHAPTER)
            }
            4 -> {
                (capture as PlayerUITV).sendAction(PlayerUIEvent.LIVE)
            }
            else -> throw NullPointerException()
        }
    }
}
