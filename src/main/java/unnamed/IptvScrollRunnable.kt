/*
 * A Runnable whose id picks one of two deferred actions on the fragment held by an
 * IptvObserveData4: focusing the schedule list, or setting isDisableOnScroll back to false.
 */
package unnamed

import com.fpt.fpttv.ui.iptv.IptvObserveData4

class IptvScrollRunnable(private val id: Int, private val capture: Any) : Runnable {
    override fun run() {
        when (id) {
            0 -> {
                capture as IptvObserveData4
                capture.fragment.focusScheduleList()
            }

            1 -> {
                capture as IptvObserveData4
                capture.fragment.isDisableOnScroll = false
            }

        }
    }
}
