/*
 * Holds a row that shows no item data: bind leaves the layout as it was inflated, and initViews
 * only forwards taps on the row to itemClick.
 */
package com.fpt.fpttv.classes.viewholder.detail

import android.view.View

import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.entity.ChapterSportItem

class SportPlaylistMoreViewHolder(itemView: View, clickListener: RVClickListener<ChapterSportItem>?) : BaseViewHolder<ChapterSportItem>(itemView, clickListener) {

    override fun bind() {

    }

    override fun initViews() {
        containerView.setOnClickListener { itemClick() }
    }
}
