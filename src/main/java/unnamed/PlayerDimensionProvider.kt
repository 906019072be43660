/*
 * Returns one of three dimension resources of a PlayerUIView, chosen by caseId, as whole pixels.
 * getDimension gives a float and toInt truncates it, e.g. 84.75 becomes 84.
 */
package unnamed

import com.fpt.fpttv.player.view.PlayerUIView
import vn.belvelin.truyenhinh.foxy.R

@Suppress("UNCHECKED_CAST")
class PlayerDimensionProvider(
    private val caseId: Int,
    private val playerView: Any
) : Function0<Int> {

    override fun invoke(): Int {
        return when (caseId) {
            0 -> (playerView as PlayerUIView).resources.getDimension(R.dimen.dp32)
            1 -> (playerView as PlayerUIView).resources.getDimension(R.dimen.dp92)
            2 -> (playerView as PlayerUIView).resources.getDimension(R.dimen.dp42)
            else -> throw NullPointerException()
        }.toInt()
    }
}
