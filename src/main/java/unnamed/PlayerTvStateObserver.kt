/*
 * Observes Boolean player state on PlayerUITV and updates its controls by id. Id 0 copies the
 * value into the volume icon's activated state. Id 1 switches between the timeshift controls and
 * the live badge, and id 2 shows or hides the rewind button.
 */
package unnamed

import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.fpt.fpttv.player.view.subui.PlayerUITV

import vn.belvelin.truyenhinh.foxy.R

class PlayerTvStateObserver<T> (private val id: Int, private val capture: Any) : Observer<T> {
    override fun onChanged(it: T) {
        when (id) {
            0 -> {
                // Each branch casts the emitted value to Boolean, so attaching this observer to
                // data of another type throws ClassCastException.
                it as Boolean
                capture as PlayerUITV
                capture.findViewById<ImageView>(R.id.ivVolume).isActivated = it
            }

            1 -> {
                it as Boolean
                // The cast inside the string also smart-casts capture to PlayerUITV for the calls
                // below.
                val message = "Timeshift: $it\tHasTimeShift: ${(capture as PlayerUITV).hasShiftState.value}"
                // In timeshift, forward and rewind are shown and the live icon and label are
                // hidden. Leaving timeshift shows the live pair and hides forward.
                if (it) {
                    capture.setViewsVisible(
                            capture.findViewById<ImageView>(R.id.ivForward),
                            capture.findViewById<ImageView>(R.id.ivRewind))
                    capture.setViewsInvisible(
                            capture.findViewById<ImageView>(R.id.ivLive),
                            capture.findViewById<TextView>(R.id.tvLive))
                } else {
                    // Only forward is hidden here, so rewind keeps its current state and can be
                    // driven by an id 2 observer.
                    capture.setViewsInvisible(capture.findViewById<ImageView>(R.id.ivForward))
                    capture.setViewsVisible(
                            capture.findViewById<ImageView>(R.id.ivLive),
                            capture.findViewById<TextView>(R.id.tvLive))
                }
            }

            2 -> {
                it as Boolean
                if (it) {
                    capture as PlayerUITV
                    capture.setViewsVisible(capture.findViewById<ImageView>(R.id.ivRewind))
                } else {
                    capture as PlayerUITV
                    capture.setViewsInvisible(capture.findViewById<ImageView>(R.id.ivRewind))
                }
            }

        }
    }
}
