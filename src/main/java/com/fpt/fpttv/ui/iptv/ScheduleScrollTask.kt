/*
 * Runnable that looks in rvSchedule's adapter for the first entry whose time equals the given
 * entity's time and whose status is not FUTURE. It scrolls the list to that entry and passes it to
 * the fragment's handleScheduleClick. requireView throws if the fragment has no view when the task
 * runs.
 */
package com.fpt.fpttv.ui.iptv

import androidx.recyclerview.widget.RecyclerView

import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.data.model.entity.IPTVScheduleEntity
import com.fpt.fpttv.data.model.entity.ScheduleStatus

import vn.belvelin.truyenhinh.foxy.R

class ScheduleScrollTask(private  val entity : IPTVScheduleEntity, private val outer:IPTVFragmentv3):Runnable{
    override fun run() {
        outer.let { iptvFragment ->
            val listData = (iptvFragment.requireView().findViewById<RecyclerView>(R.id.rvSchedule).adapter as BindableAdapter<IPTVScheduleEntity>).getListData()
            for (item in listData) {
                // Future entries are skipped even when their time matches, and if nothing matches
                // the task does nothing.
                if (item.time == entity.time && item.status != ScheduleStatus.FUTURE) {
                    // Scroll to the matching item and select it
                    val index = (iptvFragment.requireView().findViewById<RecyclerView>(R.id.rvSchedule).adapter as BindableAdapter<IPTVScheduleEntity>).getListData().indexOf(item)
                    iptvFragment.requireView().findViewById<RecyclerView>(R.id.rvSchedule).scrollToPosition(index)
                    iptvFragment.handleScheduleClick(index,item)
                    break
                }
            }
        }
    }
}
