/*
 * Observes the schedule of the day on screen. It calls setData first, then posts at most one step:
 * ScheduleScrollTask for a pending pick, or IptvScrollRunnable 0. It always posts
 * IptvScrollRunnable 1 after 500 ms.
 */
package com.fpt.fpttv.ui.iptv

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.data.model.entity.IPTVScheduleEntity
import unnamed.IptvScrollRunnable
import vn.belvelin.truyenhinh.foxy.R

/**
 * Puts a day's schedule on screen. A schedule picked on the search screen is selected in it;
 * otherwise the list scrolls to the playing entry unless a day was just picked by hand. Scrolling
 * is allowed again shortly after.
 */
class IptvObserveData4(val fragment: IPTVFragmentv3) : Observer<List<IPTVScheduleEntity>> {
    override fun onChanged(it: List<IPTVScheduleEntity>?) {
        val list = it ?: return
        val rvSchedule = fragment.view?.findViewById<RecyclerView>(R.id.rvSchedule) ?: return
        (rvSchedule.adapter as IPTVScheduleAdapter).setData(list)
        val pending = fragment.pendingSchedule
        if (pending != null) {
            // Cleared before posting, so a later reload of the schedule does not select the same
            // pick again.
            fragment.pendingSchedule = null
            rvSchedule.post(ScheduleScrollTask(pending, fragment))
        } else if (!fragment.isDisableOnScroll) {
            rvSchedule.post(IptvScrollRunnable(0, this))
        }
        rvSchedule.postDelayed(IptvScrollRunnable(1, this), 500L)
    }
}
