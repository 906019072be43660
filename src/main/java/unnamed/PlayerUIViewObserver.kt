/*
 * Observes Boolean LiveData for a PlayerUIView and applies each value by id: ids 0, 2, 3 and 5
 * toggle views directly, while 1, 4 and 6 pass the value on to currentUI's chapter, next-chapter
 * and setting states. Any id outside 0..6 throws NullPointerException.
 */
package unnamed

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.invisible
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.player.view.PlayerUIView

import vn.belvelin.truyenhinh.foxy.R

class PlayerUIViewObserver(
    private val id: Int,
    private val capture: Any,
) : Observer<Boolean> {
    override fun onChanged(it: Boolean?) {
        when (id) {
            0 -> {
                // Only id 0 treats null as false and hides ivCast; every other id casts with as
                // Boolean and throws on null.
                if (it == true) {
                    (capture as PlayerUIView).findViewById<ImageView>(R.id.ivCast)
                        .visible()
                } else {
                    (capture as PlayerUIView).findViewById<ImageView>(R.id.ivCast)
                        .invisible()
                }
            }
            1 -> {
                (capture as PlayerUIView).currentUI.chapterState.postValue(it as Boolean)
            }
            2 -> {
                if (it as Boolean) {
                    (capture as PlayerUIView).findViewById<ImageView>(R.id.ivCollapseMain)
                        .visible()
                } else {
                    (capture as PlayerUIView).findViewById<ImageView>(R.id.ivCollapseMain)
                        .gone()
                }
            }
            3 -> {
                if (it as Boolean) {
                    (capture as PlayerUIView).findViewById<ImageView>(R.id.ivCloseMain)
                        .visible()
                } else {
                    (capture as PlayerUIView).findViewById<ImageView>(R.id.ivCloseMain)
                        .gone()
                }
            }
            4 -> {
                (capture as PlayerUIView).currentUI.nextChapterState.postValue(it as Boolean)
            }
            5 -> {
                // True hides the same three views that PlayerTitleVisibilityRunnable id 1 shows;
                // false leaves restoring them to showUIAfterSeeking.
                if (it as Boolean) {
                    (capture as PlayerUIView).findViewById<FrameLayout>(R.id.tvTitleWrapper)
                        .invisible()
                    capture.findViewById<LinearLayout>(R.id.layoutTopTitle)
                        .invisible()
                    capture.findViewById<FrameLayout>(R.id.layoutPlayPause)
                        .invisible()
                } else {
                    (capture as PlayerUIView).showUIAfterSeeking()
                }
            }
            6 -> {
                (capture as PlayerUIView).currentUI.settingState.postValue(it as Boolean)
            }
            else -> throw NullPointerException()
        }
    }
}
