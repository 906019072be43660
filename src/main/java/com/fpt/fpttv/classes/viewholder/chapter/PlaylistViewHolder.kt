/*
 * Binds a ChapterSportItem into a playlist tile showing an image and a title, and sends row clicks
 * to itemClick.
 */
package com.fpt.fpttv.classes.viewholder.chapter

import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.view.EllipsizeTextView
import com.fpt.fpttv.data.model.entity.ChapterSportItem

import vn.belvelin.truyenhinh.foxy.R

class PlaylistViewHolder(itemView: View, clickListener: RVClickListener<ChapterSportItem>) : BaseViewHolder<ChapterSportItem>(itemView, clickListener) {
    override fun initViews() {
        ContextCompat.getColor(itemView.context, R.color.colorWhite)
        itemView.setOnClickListener {
            itemClick()
        }
    }

    override fun bind() {
        data?.let {
            // The image is loaded only when the field is non-empty; otherwise the ImageView is
            // left as it is.
            if (it.image != "") {
                ImageUtil.get("Default").load(it.image).apply {
                    // Placeholder and error use the same drawable, so a failed load looks the same
                    // as one still in progress.
                    placeholder(2131231134)
                    error(2131231134)
                    fit()
                }.into(itemView.findViewById<ImageView>(R.id.ivPlaylistItemCustom))
            }
            itemView.findViewById<EllipsizeTextView>(R.id.tvPlaylistTitle).apply {
                text = it.name
            }
        }
    }
}
