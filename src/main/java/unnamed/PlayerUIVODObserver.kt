/*
 * Observes LiveData values for a PlayerUIVOD by id: 0 copies a Boolean into ivVolume's activated
 * flag, and 1 calls hideUIWhenSeeking(false) on true and otherwise re-shows the control views.
 * Each value is cast to Boolean, so a null or non-Boolean value throws.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.player.view.subui.PlayerUIVOD

import vn.belvelin.truyenhinh.foxy.R

class PlayerUIVODObserver(
    private val id: Int,
    private val capture: Any,
) : Observer<Any?> {
    override fun onChanged(it: Any?) {
        when (id) {
            0 -> {
                (capture as PlayerUIVOD).findViewById<ImageView>(R.id.ivVolume).isActivated = it as Boolean
            }
            1 -> {
                if (it as Boolean) {
                    (capture as PlayerUIVOD).hideUIWhenSeeking(false)
                } else {
                    (capture as PlayerUIVOD).findViewById<View>(R.id.layoutBasicControl)
                        .visible()
                    capture.findViewById<ImageView>(R.id.ivFullscreen)
                        .visible()
                    capture.findViewById<View>(R.id.layoutControl)
                        .visible()
                    // orientationState picks the last view shown: true shows the bottom feature
                    // row, while false or an unset null value shows ivVolume instead.
                    if (capture.orientationState.value == true) {
                        capture.findViewById<LinearLayout>(R.id.layoutBottomFeature)
                            .visible()
                    } else {
                        capture.findViewById<ImageView>(R.id.ivVolume)
                            .visible()
                    }
                }
            }
            else -> throw NullPointerException()
        }
    }
}
