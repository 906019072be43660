/*
 * Binds one TimeEntity into a list row: the row shows the entity's calendar as a date string and a
 * background that reflects selection, and taps on the whole row go to itemClick from the base
 * holder.
 */
package com.fpt.fpttv.classes.viewholder

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.extension.parseToFormat
import com.fpt.fpttv.classes.view.TimeEntity
import vn.belvelin.truyenhinh.foxy.R

class TimeViewHolder(itemView: View, clickListener: RVClickListener<TimeEntity>?) : BaseViewHolder<TimeEntity>(itemView, clickListener) {
    override fun initViews() {

        itemView.setOnClickListener {
           itemClick()
        }
    }

    override fun bind() {
        data?.run {
            // The pattern gives a two-digit day and month and a four-digit year, separated by
            // slashes.
            itemView.findViewById<TextView>(R.id.tvTime).text = calendar.parseToFormat("dd/MM/yyyy")
            // Every branch sets the layoutItem background, so a row rebound to a new item never
            // keeps the previous item's selection look.
            if (isSelect) {
                if (isLastItem)
                    itemView.findViewById<ConstraintLayout>(R.id.layoutItem).setBackgroundResource(R.drawable.background_dialog_last_item)
                else
                    itemView.findViewById<ConstraintLayout>(R.id.layoutItem).setBackgroundColor(ContextCompat.getColor(itemView.findViewById<ConstraintLayout>(R.id.layoutItem).context, R.color.dialogItemSelectColor))

            } else {
                // Resource id 0 removes the background entirely.
                itemView.findViewById<ConstraintLayout>(R.id.layoutItem).setBackgroundResource(0)
            }
        }

    }
}
