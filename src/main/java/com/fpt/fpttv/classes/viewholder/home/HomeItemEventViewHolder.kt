/*
 * Binds a home event card: a landscape poster and a countdown label whose layout depends on
 * whether the event is live. When the countdown of the CustomEventLabelTimer ends, the holder
 * reports a click that carries the item and a finish flag. An ordinary tap reports a click with no
 * bundle.
 */
package com.fpt.fpttv.classes.viewholder.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.AppImageType
import com.fpt.fpttv.classes.util.AppImageUtil
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.view.CustomEventLabelTimer
import com.fpt.fpttv.data.model.entity.HomeItem

import vn.belvelin.truyenhinh.foxy.R

class HomeItemEventViewHolder(itemView: View, clickListener: RVClickListener<HomeItem>) :
    BaseViewHolder<HomeItem>(itemView, clickListener) {
    override fun bind() {
        // With recycling turned off, RecyclerView never reuses this holder for another position,
        // so the timer and the check task started below are never carried onto another item's row.
        setIsRecyclable(false)

        data?.let {
            if (it.image.isNotBlank()) {
                ImageUtil["Home"]
                    .load(
                        AppImageUtil.getImageUrl(
                            it.image,
                            AppConfig.INSTANCE.getImageWidth(1.2f),
                            AppImageType.LANDSCAPE_POSTER
                        )
                    )
                    .resizeDimen(R.dimen.dp159, R.dimen.dp89)
                    .onlyScaleDown()
                    .placeholder(2131231134)
                    .error(2131231134)
                    .into(containerView.findViewById<ImageView>(R.id.ivHomeItemEvent))
            }
            // The safe call skips all of the label and timer setup when the card has no
            // eventLabelTimer view.
            containerView.findViewById<CustomEventLabelTimer>(R.id.eventLabelTimer)?.apply {
                timeCountDown = it.timeCountDown

                onfinishListener = object : CustomEventLabelTimer.CountDownFinishedListener {
                    override fun onFinished() {
                        val bundle = Bundle().apply {
                            // The item is read when the countdown ends, not when bind() ran. The
                            // finishCountDown value of true sets this call apart from a plain tap,
                            // which passes no bundle.
                            putParcelable("DATA", this@HomeItemEventViewHolder.data)
                            putBoolean("finishCountDown", true)
                        }
                        itemClick(bundle)
                    }
                }

                // These lookups run on the timer view, so the icon and both texts are its
                // children. Each branch sets all three visibilities, so a rebind never leaves the
                // views in a mixed state.
                if (it.isLive) {
                    findViewById<ImageView>(R.id.ivIconTime).gone()
                    findViewById<TextView>(R.id.tvHomeItemEvent).gone()
                    findViewById<TextView>(R.id.tvHomeItemEventLive).visible()
                } else {
                    findViewById<TextView>(R.id.tvHomeItemEventLive).gone()
                    findViewById<ImageView>(R.id.ivIconTime).visible()
                    findViewById<TextView>(R.id.tvHomeItemEvent).visible()
                    updateEventLabelTimer()
                    // Re-checks the event label after 1 s and then every minute
                    startEventCheckTask()
                }
            }
        }
    }

    override fun initViews() {
        containerView.setOnClickListener { itemClick() }
    }
}
