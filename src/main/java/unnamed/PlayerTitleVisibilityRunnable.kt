/*
 * A Runnable that changes visibility in a PlayerUIView by id: 0 hides tvTOCWatch and cvIncoming,
 * and 1 shows the title wrapper, top title row and play/pause layout; other ids throw
 * NullPointerException.
 */
package unnamed

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.player.view.PlayerUIView

import vn.belvelin.truyenhinh.foxy.R

class PlayerTitleVisibilityRunnable(
    private val id: Int,
    private val capture: Any,
) : Runnable {
    override fun run() {
        when (id) {
            0 -> {
                (capture as PlayerUIView).findViewById<TextView>(R.id.tvTOCWatch)
                    ?.gone()
                // The safe calls let id 0 pass quietly when either view is missing from the
                // layout.
                capture.findViewById<CardView>(R.id.cvIncoming)
                    ?.gone()
            }
            // These are the same three views that PlayerUIViewObserver id 5 sets invisible, and
            // here they have no safe calls, so each must be present.
            1 -> {
                (capture as PlayerUIView).findViewById<FrameLayout>(R.id.tvTitleWrapper)
                    .visible()
                capture.findViewById<LinearLayout>(R.id.layoutTopTitle)
                    .visible()
                capture.findViewById<FrameLayout>(R.id.layoutPlayPause)
                    .visible()
            }
            else -> throw NullPointerException()
        }
    }
}
