/*
 * Maps clicks on PlayerUIVOD controls, ids 0 to 7, to PlayerUIEvent actions through sendAction,
 * while ids 5 and 6 forward to the ivRewind and ivForward views via performClick; any other id
 * throws NullPointerException.
 */
package unnamed

import android.view.View
import android.widget.ImageView

import com.fpt.fpttv.player.event.PlayerUIEvent
import com.fpt.fpttv.player.view.subui.PlayerUIVOD

import vn.belvelin.truyenhinh.foxy.R

class PlayerUIVODClickListener(
    private val id: Int,
    private val capture: Any,
) : View.OnClickListener {
    override fun onClick(it: View) {
        when (id) {
            0 -> {
                (capture as PlayerUIVOD).sendAction(PlayerUIEvent.SETTING)
            }
            1 -> {
                (capture as PlayerUIVOD).sendAction(PlayerUIEvent.NEXT_CHAPTER)
            }
            2 -> {
                (capture as PlayerUIVOD).sendAction(PlayerUIEvent.COLLAPSE)
            }
            3 -> {
                (capture as PlayerUIVOD).sendAction(PlayerUIEvent.CLOSE)
            }
            4 -> {
                // The event is chosen from the clicked view's own activated flag rather than a
                // stored mute state: activated sends UNMUTED, otherwise MUTED. PlayerUIVODObserver
                // id 0 keeps ivVolume's flag in step with a Boolean value.
                if (it.isActivated) {
                    (capture as PlayerUIVOD).sendAction(PlayerUIEvent.UNMUTED)
                } else {
                    (capture as PlayerUIVOD).sendAction(PlayerUIEvent.MUTED)
                }
            }
            5 -> {
                (capture as PlayerUIVOD).findViewById<ImageView>(R.id.ivRewind).performClick()
            }
            6 -> {
                (capture as PlayerUIVOD).findViewById<ImageView>(R.id.ivForward).performClick()
            }
            7 -> {
                (capture as PlayerUIVOD).sendAction(PlayerUIEvent.CHAPTER)
            }
            else -> throw NullPointerException()
        }
    }
}
