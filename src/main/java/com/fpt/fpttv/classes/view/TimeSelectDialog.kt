/*
 * Dialog that lists the TimeEntity items in listData as a horizontal grid of four rows. Tapping an
 * entry clears every isSelect flag, marks the tapped entry, redraws the list and reports its
 * calendar to onSelectTimeListener. listData has to be set before initView runs, because the
 * adapter receives it only then. selectDate marks an entry by day without redrawing.
 */
package com.fpt.fpttv.classes.view

import android.content.DialogInterface
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fpt.fpttv.classes.adapter.BasicAdapter
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.viewholder.TimeViewHolder

import java.util.Calendar

import vn.belvelin.truyenhinh.foxy.R

class TimeSelectDialog : BaseCustomDialog(R.layout.dialog_time_select) {

    var onSelectTimeListener: OnSelectTimeListener? = null
    var onDismissListener: OnDismissListener? = null
    var listData: List<TimeEntity>? = null
    var scheduleList: RecyclerView? = null

    override fun initView(view: View) {
        scheduleList = view.findViewById(R.id.rvSchedule)
        scheduleList?.run {
            // With a HORIZONTAL orientation the span count of 4 means rows, so 10 items fill three
            // columns.
            layoutManager = GridLayoutManager(
                context,
                4,
                RecyclerView.HORIZONTAL,
                false
            )
            adapter = BasicAdapter(
                R.layout.detail_time,
                TimeViewHolder::class,
                object : RVClickListener<TimeEntity> {
                    override fun onItemClick(position: Int, o: TimeEntity?) {
                        o?.run {
                            cleanSelection()
                            this.isSelect = true
                            adapter?.notifyDataSetChanged()
                            onSelectTimeListener?.selectTime(calendar)
                        }
                    }

                }
            )
            // A pool size of 0 for view type 0 stops holders of that type from being kept for
            // reuse.
            recycledViewPool.setMaxRecycledViews(0, 0)
        }
        (scheduleList?.adapter as BindableAdapter<TimeEntity>).setData(listData ?: mutableListOf())
        // indexOfFirst returns -1 when nothing is selected, and that value is raised to 0, so the
        // list then scrolls to the start.
        scheduleList?.smoothScrollToPosition(listData?.indexOfFirst { it.isSelect }?.coerceAtLeast(0) ?: 0)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        this.onDismissListener?.onDismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun cleanSelection() {
        listData?.forEach {
            it.isSelect = false
        }
    }

    fun selectDate(calendar: Calendar): TimeEntity? {
        // Matches on day of year and year only, so an entry at 08:00 matches a calendar at 23:00
        // on the same date. When nothing matches, the current selection is kept and null is
        // returned.
        val selectTime = listData?.firstOrNull {
            with(it.calendar) {
                this[Calendar.DAY_OF_YEAR] == calendar[Calendar.DAY_OF_YEAR] &&
                    this[Calendar.YEAR] == calendar[Calendar.YEAR]
            }
        }
        selectTime?.let {
            cleanSelection()
            it.isSelect = true
            return it
        }
        return null
    }
}
