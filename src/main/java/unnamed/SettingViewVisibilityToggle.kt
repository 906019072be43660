/*
 * Posts a task to the player's tvSetting view, chosen by groupId: 0 posts a VisibleTask and 1
 * posts a GoneTask, each wrapping that view. The view is looked up through owner on every call.
 */
package unnamed

import android.widget.TextView
import com.fpt.fpttv.classes.util.extension.GoneTask
import com.fpt.fpttv.classes.util.extension.VisibleTask
import com.fpt.fpttv.player.view.subui.PlayerUIVOD
import vn.belvelin.truyenhinh.foxy.R

class SettingViewVisibilityToggle(
    private val groupId: Int,
    private val owner: PlayerUIVOD
) : () -> Unit {

    override fun invoke() {
        when (groupId) {
            0 -> {
                owner.findViewById<TextView>(R.id.tvSetting).apply {
                    post(VisibleTask(this))
                }
            }

            1 -> {
                owner.findViewById<TextView>(R.id.tvSetting).apply {
                    post(GoneTask(this))
                }
            }

            else -> {
                // Any other groupId throws NullPointerException on every invoke.
                throw NullPointerException()
            }
        }
    }
}
