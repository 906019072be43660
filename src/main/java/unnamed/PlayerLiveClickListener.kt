/*
 * Maps the live player's click ids to events passed to PlayerUILive.sendAction: id 0 sends
 * COLLAPSE, id 1 sends CLOSE, and any other id does nothing.
 */
package unnamed

import android.view.View

import com.fpt.fpttv.player.event.PlayerUIEvent
import com.fpt.fpttv.player.view.subui.PlayerUILive

class PlayerLiveClickListener (private val id: Int, private val capture: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            0 -> {
                capture as PlayerUILive
                capture.sendAction(PlayerUIEvent.COLLAPSE)
            }

            1 -> {
                capture as PlayerUILive
                capture.sendAction(PlayerUIEvent.CLOSE)
            }

        }
    }
}
