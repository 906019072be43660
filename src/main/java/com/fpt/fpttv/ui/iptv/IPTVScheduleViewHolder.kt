/*
 * Binds one schedule entry into a list row. Clicks anywhere on the row go to itemClick. bind fills
 * the title, the start and end times, the channel image and the time-shift marker from the current
 * data, looking up each view on every bind.
 */
package com.fpt.fpttv.ui.iptv

import android.widget.ImageView
import android.widget.TextView

import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.view.EllipsizeTextView
import com.fpt.fpttv.data.model.entity.IPTVScheduleEntity

import android.view.View

import vn.belvelin.truyenhinh.foxy.R

class IPTVScheduleViewHolder(itemView: View, clickListener: RVClickListener<IPTVScheduleEntity>) :
    BaseViewHolder<IPTVScheduleEntity>(itemView, clickListener) {

    override fun initViews() {
        itemView.setOnClickListener {
            itemClick()
        }
    }

    override fun bind() {
        // A row with no entry keeps whatever its views last showed.
        val value = data ?: return
        val tvTitle: EllipsizeTextView = itemView.findViewById(R.id.tvTitle)
        tvTitle.text = value.title
        val tvTimeStart: TextView = itemView.findViewById(R.id.tvTimeStart)
        tvTimeStart.text = value.startTimeNotUTC
        val tvTimeEnd: TextView = itemView.findViewById(R.id.tvTimeEnd)
        tvTimeEnd.text = value.endTimeNotUTC
        val iconPlay: ImageView = itemView.findViewById(R.id.iconPlay)
        // The play icon is shown on every bound row, whatever the entry's playing state.
        iconPlay.visible()
        // With a null img, nothing is loaded, so imageChannel keeps any image set earlier.
        value.img?.let { img ->
            ImageUtil.get("Default").load(img).into(itemView.findViewById(R.id.imageChannel), null)
        }
        val imageTimeShift: ImageView = itemView.findViewById(R.id.imageTimeShift)
        // gone() is needed so that a recycled row that showed the marker hides it again.
        if (value.isTimeShift)
            imageTimeShift.visible()
        else
            imageTimeShift.gone()

    }
}
