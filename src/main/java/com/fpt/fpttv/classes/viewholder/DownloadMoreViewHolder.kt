/*
 * Shows one DownloadMoreItem as a landscape thumbnail. Tapping anywhere on the row calls itemClick
 * from BaseViewHolder.
 */
package com.fpt.fpttv.classes.viewholder

import android.view.View

import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.data.model.response.DownloadMoreItem

import kotlinx.android.synthetic.main.item_download_more.*

import vn.belvelin.truyenhinh.foxy.R

class DownloadMoreViewHolder(
    itemView: View,
    clickListener: RVClickListener<DownloadMoreItem>?
) :
    BaseViewHolder<DownloadMoreItem>(itemView, clickListener) {

    override fun initViews() {
        itemView.setOnClickListener {
            itemClick()
        }
    }

    override fun bind() {
        data?.let {
            // The same landscape placeholder is shown while the image loads and if loading fails.
            // Nothing is loaded when data is null.
            ImageUtil["Default"].load(it.image)
                .placeholder(R.drawable.new_place_holder_landscape_ic_movie)
                .error(R.drawable.new_place_holder_landscape_ic_movie)
                .into(imgMovie, null)
        }
    }
}
