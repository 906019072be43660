/*
 * Binds a logo tile with a small centred image and a title, and drives its pressed look by hand
 * from raw touch events rather than through a click listener. A press sets the selected background
 * and selects the title. Lifting or cancelling switches both back, but only lifting reports the
 * click.
 */
package com.fpt.fpttv.classes.viewholder.home

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.data.model.entity.HomeItem

import vn.belvelin.truyenhinh.foxy.R

/**
 * The lint suppression covers the touch listener below, which reports clicks through itemClick()
 * and never calls performClick().
 */
@SuppressLint("ClickableViewAccessibility")
class HomeItemLogoViewHolder(itemView: View, clickListener: RVClickListener<HomeItem>) :
    BaseViewHolder<HomeItem>(itemView, clickListener) {
    override fun bind() {
        data?.let {
            if (it.image.isNotBlank()) {
                // Only a placeholder is set here; the other home holders also set an error image.
                ImageUtil["Default"]
                    .load(it.image)
                    .placeholder(2131231228)
                    .resizeDimen(R.dimen.dp31, R.dimen.dp31)
                    .centerInside()
                    .into(containerView.findViewById<ImageView>(R.id.ivPreviewLogo))
            }
            containerView.findViewById<TextView>(R.id.tvPreviewLogo).text = it.title
        }
    }

    override fun initViews() {
        // The listener returns true for every event, including moves and a null event, so it
        // consumes the whole gesture, and a click listener on itemView would never fire.
        itemView.setOnTouchListener { _, motionEvent ->
            when (motionEvent?.action) {
                MotionEvent.ACTION_CANCEL -> {
                    containerView.findViewById<TextView>(R.id.tvPreviewLogo).isSelected = false
                    containerView.findViewById<FrameLayout>(R.id.frPreviewLogoBackground)
                        .setBackgroundResource(R.drawable.background_kid_item_normal)
                }
                MotionEvent.ACTION_UP -> {
                    containerView.findViewById<TextView>(R.id.tvPreviewLogo).isSelected = false
                    containerView.findViewById<FrameLayout>(R.id.frPreviewLogoBackground)
                        .setBackgroundResource(R.drawable.background_kid_item_normal)
                    itemClick()
                }
                MotionEvent.ACTION_DOWN -> {
                    // This listener never sets back the colour filter it clears here.
                    containerView.findViewById<ImageView>(R.id.ivPreviewLogo).clearColorFilter()
                    containerView.findViewById<FrameLayout>(R.id.frPreviewLogoBackground)
                        .setBackgroundResource(R.drawable.background_kid_item_selected)
                    containerView.findViewById<TextView>(R.id.tvPreviewLogo).isSelected = true
                }
            }
            true
        }
    }
}
