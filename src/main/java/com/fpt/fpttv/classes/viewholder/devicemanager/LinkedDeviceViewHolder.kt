/*
 * Shows a linked device's name in a list row. Taps go to itemClick through
 * BaseDaggerActivity_MembersInjector.onClickDelay instead of a plain click listener.
 */
package com.fpt.fpttv.classes.viewholder.devicemanager

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.entity.LinkedDevice

import vn.belvelin.truyenhinh.foxy.R

class LinkedDeviceViewHolder(itemView: View, clickListener: RVClickListener<LinkedDevice>?)
    : BaseViewHolder<LinkedDevice>(itemView, clickListener) {

    override fun bind() {
        // Nothing is set when data is null, so the name view keeps its previous text.
        data?.let {
            containerView.findViewById<AppCompatTextView>(R.id.tvName).text = it.name
        }
    }

    override fun initViews() {
        BaseDaggerActivity_MembersInjector.onClickDelay(itemView) { itemClick() }
    }
}
