/*
 * Renders a notification row whose look depends on read state and edit mode. The adapter's data is
 * typed Any, so bind draws content only for NotificationItem and leaves other types untouched
 * apart from the divider line. In edit modes a radio button replaces the thumbnail. Tapping the
 * radio button reports the same itemClick as tapping the row, so selection can be toggled from
 * either.
 */
package com.fpt.fpttv.classes.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.view.CustomRadioButtonView
import com.fpt.fpttv.ui.notification.NotificationUtils
import com.fpt.fpttv.ui.notification.model.NotificationItem
import vn.belvelin.truyenhinh.foxy.R

class NotificationItemViewHolder(
        itemView: View,
        clickListener: RVClickListener<Any>
) : BaseViewHolder<Any>(itemView, clickListener) {
    override fun initViews() {
        itemView.setOnClickListener { itemClick() }
        containerView.findViewById<CustomRadioButtonView>(R.id.rb).setOnClickListener { itemClick() }
    }

    override fun bind() {
        // The divider is hidden on the first row only. It is set on every bind because recycled
        // views move between positions.
        if (layoutPosition == 0) {
            containerView.findViewById<View>(R.id.line).gone()
        } else {
            containerView.findViewById<View>(R.id.line).visible()
        }
        data?.let {
            if (it is NotificationItem) {
                // Unread titles are yellow and read titles are white.
                if (it.isReaded) {
                    containerView.findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorWhite))
                } else {
                    containerView.findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorYellow))
                }
                containerView.findViewById<TextView>(R.id.tvTitle).text = it.title
                containerView.findViewById<TextView>(R.id.tvContent).text = it.sub_title
                containerView.findViewById<TextView>(R.id.tvTime).text = NotificationUtils.convertDateToTimeShow(containerView.context, it.time)
                // editMode 2 shows an unchecked radio button, 1 shows a checked one, and 0 shows
                // the thumbnail. Any other value leaves the visibility from the previous bind.
                if (it.editMode == 2) {
                    containerView.findViewById<ImageView>(R.id.imgMovie).gone()
                    containerView.findViewById<CustomRadioButtonView>(R.id.rb).visible()
                    containerView.findViewById<CustomRadioButtonView>(R.id.rb).isChecked = false
                } else if (it.editMode == 1) {
                    containerView.findViewById<ImageView>(R.id.imgMovie).gone()
                    containerView.findViewById<CustomRadioButtonView>(R.id.rb).visible()
                    containerView.findViewById<CustomRadioButtonView>(R.id.rb).isChecked = true
                } else if (it.editMode == 0) {
                    containerView.findViewById<ImageView>(R.id.imgMovie).visible()
                    containerView.findViewById<CustomRadioButtonView>(R.id.rb).gone()
                    // A blank icon string goes straight to ic_default. A non-blank one also falls
                    // back to ic_default while loading or if the load fails.
                    if (!it.icon.isBlank()) {
                        ImageUtil.get("Default").load(it.icon)
                                .placeholder(R.drawable.ic_default)
                                .error(R.drawable.ic_default)
                                .into(containerView.findViewById<ImageView>(R.id.imgMovie), null)
                    } else {
                        containerView.findViewById<ImageView>(R.id.imgMovie).setImageResource(R.drawable.ic_default)
                    }
                }
            }
        }
    }
}
