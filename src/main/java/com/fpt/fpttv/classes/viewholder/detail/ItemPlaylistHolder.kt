/*
 * Binds a ChapterSportItem to a playlist row. It loads the item's image through ImageUtil's
 * "Default" loader and marks the row being watched with its own overlay and label. It then shows
 * or hides the title according to isShowTitle, and taps on the row go to itemClick.
 */
package com.fpt.fpttv.classes.viewholder.detail

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.view.EllipsizeTextView
import com.fpt.fpttv.data.model.entity.ChapterSportItem

import vn.belvelin.truyenhinh.foxy.R

class ItemPlaylistHolder(itemView: View, clickListener: RVClickListener<ChapterSportItem>?) : BaseViewHolder<ChapterSportItem>(itemView, clickListener) {

    override fun bind() {
        data?.let {
            // An empty image string skips loading, so the ImageView keeps whatever it last held.
            // The placeholder applies only while loading or after an error.
            if (it.image != "") {
                ImageUtil.get("Default")
                    .load(it.image)
                    .placeholder(R.drawable.placeholder_image)
                    .error(R.drawable.placeholder_image)
                    .fit()
                    .into(containerView.findViewById<ImageView>(R.id.ivMovieItemCustom))
            }

            // Both branches set the overlay background and the label visibility, so a recycled row
            // never carries over the watching state of its previous item.
            if (it.isWatching) {
                containerView.findViewById<FrameLayout>(R.id.layout_overlaps).setBackgroundResource(R.drawable.playlist_item_overlay_watching)
                containerView.findViewById<TextView>(R.id.tvWatching).visible()
            } else {
                containerView.findViewById<FrameLayout>(R.id.layout_overlaps).setBackgroundResource(R.color.colorBlackOpacity60)
                containerView.findViewById<TextView>(R.id.tvWatching).gone()
            }

            containerView.findViewById<EllipsizeTextView>(R.id.tvVideoTitle).text = it.name
            // The title text is assigned before the visibility check, so it is already current if
            // a later bind makes it visible.
            if (it.isShowTitle) {
                containerView.findViewById<EllipsizeTextView>(R.id.tvVideoTitle).visible()
            } else {
                containerView.findViewById<EllipsizeTextView>(R.id.tvVideoTitle).gone()
            }
        }
    }

    override fun initViews() {
        containerView.setOnClickListener { itemClick() }
    }
}
