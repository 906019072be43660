/*
 * Maps click ids on the sport player to actions on PlayerUISport. Ids 0, 1, 2 and 5 send the
 * NEXT_CHAPTER, COLLAPSE, CLOSE and CHAPTER events. Ids 3 and 4 pass the click on to the rewind
 * and forward buttons.
 */
package unnamed

import android.view.View
import android.widget.ImageView

import com.fpt.fpttv.player.event.PlayerUIEvent
import com.fpt.fpttv.player.view.subui.PlayerUISport

import vn.belvelin.truyenhinh.foxy.R

class PlayerSportClickListener (private val id: Int, private val capture: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            0 -> {
                capture as PlayerUISport
                capture.sendAction(PlayerUIEvent.NEXT_CHAPTER)
            }

            1 -> {
                capture as PlayerUISport
                capture.sendAction(PlayerUIEvent.COLLAPSE)
            }

            2 -> {
                capture as PlayerUISport
                capture.sendAction(PlayerUIEvent.CLOSE)
            }

            3 -> {
                capture as PlayerUISport
                // performClick runs whatever listener ivRewind already has, so this control acts
                // exactly like tapping ivRewind; id 4 does the same for ivForward.
                capture.findViewById<ImageView>(R.id.ivRewind).performClick()
            }

            4 -> {
                capture as PlayerUISport
                capture.findViewById<ImageView>(R.id.ivForward).performClick()
            }

            5 -> {
                capture as PlayerUISport
                capture.sendAction(PlayerUIEvent.CHAPTER)
            }

        }
    }
}
