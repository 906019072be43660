/*
 * Binds a BoxInfo to a cast-device row, showing the box name, a shortened MAC built from the raw
 * string, and a highlight when the box is selected. A tap anywhere on the row is routed through
 * BaseViewHolder's itemClick.
 */
package com.fpt.fpttv.classes.viewholder

import android.annotation.SuppressLint
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.view.EllipsizeTextView
import com.fpt.fpttv.data.model.other.BoxInfo

import vn.belvelin.truyenhinh.foxy.R

class DeviceCastViewHolder(itemView: View, clickListener: RVClickListener<BoxInfo>):
    BaseViewHolder<BoxInfo>(itemView, clickListener) {

    override fun initViews() {
        itemView.setOnClickListener {
            itemClick()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bind() {
        data?.let { data ->
            containerView.findViewById<EllipsizeTextView>(R.id.tvDeviceName).text =
                data.boxName

            var macAddress = ""
            // Joins the raw string two characters at a time with colons, so "AABBCCDDEEFF" becomes
            // "AA:BB:CC:DD:EE:FF". An odd length makes index + 1 run past the end and throw.
            for (index in data.macAddress.indices step 2) {
                if (index > 0) macAddress = "$macAddress:"
                macAddress = macAddress + data.macAddress[index] + data.macAddress[index + 1]
            }

            // Keeps only the last five characters, the final two pairs, so the example shows "MAC
            // *** EE:FF". An input shorter than four characters gives a negative start index and
            // throws.
            macAddress = "MAC *** " + macAddress.substring(macAddress.length - 5)

            containerView.findViewById<EllipsizeTextView>(R.id.tvDeviceMAC).text =
                macAddress

            // Both branches set a colour because rows are recycled; otherwise a highlight from an
            // earlier item would stay.
            if(data.isSelect) {
                containerView.findViewById<ConstraintLayout>(R.id.clBoxItemLayout)
                    .setBackgroundColor(ContextCompat.getColor(containerView.findViewById<ConstraintLayout>(R.id.clBoxItemLayout).context, R.color.colorWhiteOpacity45))
            } else containerView.findViewById<ConstraintLayout>(R.id.clBoxItemLayout)
                .setBackgroundColor(ContextCompat.getColor(containerView.findViewById<ConstraintLayout>(R.id.clBoxItemLayout).context, R.color.transparent))
        }
    }
}
