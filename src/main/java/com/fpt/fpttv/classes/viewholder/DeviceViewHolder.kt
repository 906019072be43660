/*
 * Binds a BoxInfo to a device row, showing its name and the MAC text returned by
 * BaseDaggerActivity_MembersInjector.hideMacAddress. Taps on the whole row are routed through
 * BaseViewHolder's itemClick.
 */
package com.fpt.fpttv.classes.viewholder

import android.view.View
import android.widget.TextView

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.other.BoxInfo

import vn.belvelin.truyenhinh.foxy.R

class DeviceViewHolder(itemView: View, clickListener: RVClickListener<BoxInfo>) :
    BaseViewHolder<BoxInfo>(itemView, clickListener) {
    override fun initViews() {
        itemView.setOnClickListener {
            itemClick()
        }
    }

    override fun bind() {
        // Nothing is bound when data is null, so the row keeps the text left over from any earlier
        // item.
        data?.let { data ->
            containerView.findViewById<TextView>(R.id.tvBoxName).text = data.boxName
            containerView.findViewById<TextView>(R.id.tvMacAddress).text =
                BaseDaggerActivity_MembersInjector.hideMacAddress("MAC", data.macAddress)
        }
    }

    companion object
}
