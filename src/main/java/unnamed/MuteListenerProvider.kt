/*
 * Returns one of two listener objects chosen by groupId: 0 gives OnMutedListener and 1 gives
 * OnUnMutedListener, both typed as Any.
 */
package unnamed

import com.fpt.fpttv.player.MutedListener as OnMutedListener
import com.fpt.fpttv.player.UnMutedListener as OnUnMutedListener

class MuteListenerProvider(
    private val groupId: Int
) : () -> Any {

    override fun invoke(): Any {
        when (groupId) {
            0 -> {
                return OnMutedListener
            }

            1 -> {
                return OnUnMutedListener
            }

            else -> {
                // Other groupId values throw NullPointerException.
                throw NullPointerException()
            }
        }
    }
}
