/*
 * Binds one broadcast schedule entry to a RecyclerView row and decides which rows respond to taps.
 * The click listener is attached once in initViews but reads the bound entity only when a tap
 * arrives, so it follows whatever bind last set. bind first writes title and time, then picks
 * colours and the live label or play icon from the status. It finishes with the playing flag,
 * which runs last so its yellow overrides any status colour.
 */
package com.fpt.fpttv.classes.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.extension.invisible
import com.fpt.fpttv.data.model.entity.IPTVScheduleEntity
import com.fpt.fpttv.data.model.entity.ScheduleStatus
import vn.belvelin.truyenhinh.foxy.R

class IPTVBroadcastScheduvleViewHolderv2(itemView: View, clickListener: RVClickListener<IPTVScheduleEntity>?) : BaseViewHolder<IPTVScheduleEntity>(itemView, clickListener) {
    override fun initViews() {
        itemView.setOnClickListener {
            val itemSchedule = data
            if (itemSchedule != null) {
                // Time-shift entries open for any status except FUTURE, and a NOW entry opens even
                // without time shift. For example, HISTORY with isTimeShift opens, while HISTORY
                // without it and any FUTURE entry ignore the tap.
                if (itemSchedule.isTimeShift && itemSchedule.status != ScheduleStatus.FUTURE) {
                    itemClick()
                } else if (itemSchedule.status == ScheduleStatus.NOW) {
                    itemClick()
                }
            }
        }
    }

    override fun bind() {
        data?.let { item ->
            itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
            itemView.findViewById<TextView>(R.id.tvTime).text = item.time
            // FUTURE is dimmed, NOW is white with the live label, and HISTORY is white with a play
            // icon only when time shift is available. Unmatched statuses only hide the icon and
            // label and leave the text colours as they were.
            when (item.status) {
                ScheduleStatus.FUTURE -> {
                    itemView.findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorWhiteOpacity50))
                    itemView.findViewById<TextView>(R.id.tvTime).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorWhiteOpacity50))
                    itemView.findViewById<TextView>(R.id.tvLive).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.iconPlay).visibility = View.GONE
                }

                ScheduleStatus.NOW -> {
                    itemView.findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorWhite))
                    itemView.findViewById<TextView>(R.id.tvTime).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorWhite))
                    itemView.findViewById<TextView>(R.id.tvLive).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iconPlay).visibility = View.GONE
                }
                ScheduleStatus.HISTORY -> {
                    itemView.findViewById<TextView>(R.id.tvLive).invisible()
                    // This repeats the click rule in initViews: only time-shifted past entries get
                    // the play icon and full-white text.
                    if (item.isTimeShift) {
                        itemView.findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorWhite))
                        itemView.findViewById<TextView>(R.id.tvTime).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorWhite))
                        itemView.findViewById<ImageView>(R.id.iconPlay).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorWhiteOpacity50))
                        itemView.findViewById<TextView>(R.id.tvTime).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorWhiteOpacity50))
                        itemView.findViewById<ImageView>(R.id.iconPlay).visibility = View.GONE
                    }
                }
                else -> {
                    itemView.findViewById<ImageView>(R.id.iconPlay).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvLive).visibility = View.GONE
                }
            }
            // Applied after the status branch so a playing entry is yellow whatever its status.
            if (item.playing) {
                itemView.findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorYellow))
                itemView.findViewById<TextView>(R.id.tvTime).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorYellow))
                itemView.findViewById<TextView>(R.id.tvTitle).isSelected = true
            } else {
                // The selected flag is reset explicitly because a recycled row may still carry it
                // from a playing entry.
                itemView.findViewById<TextView>(R.id.tvTitle).isSelected = false
            }
        }
    }
}
