/*
 * Renders one profile menu entry into a ProfileMenuItemView. The arrow and divider are set
 * directly during bind, while the icon, title and extra info are queued through
 * UISchedule.submitJob. Row taps report an item click.
 */
package com.fpt.fpttv.classes.viewholder

import android.view.View
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.UISchedule
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.view.ProfileMenuItemView
import com.fpt.fpttv.data.model.entity.ProfileMenuItem
import vn.belvelin.truyenhinh.foxy.R

class ProfileMenuViewHolder(itemView: View, clickListener: RVClickListener<ProfileMenuItem?>?) :
    BaseViewHolder<ProfileMenuItem?>(itemView, clickListener) {
    override fun bind() {
        val item = data
        if (item != null) {
            val menuItem = containerView.findViewById<ProfileMenuItemView>(R.id.menuItem)
            // The branch depends on the view's own id, not on a field of the item. Id 0 hides the
            // arrow and shows the vDivide child, and any other id shows the arrow.
            if (menuItem.id == 0) {
                menuItem.showArrow(false)
                val vDivide = menuItem.findViewById<View>(R.id.vDivide)
                vDivide.visible()
            } else {
                menuItem.showArrow(true)
            }
            // Each setter is queued as its own job and uses the item captured in this bind.
            UISchedule.submitJob { menuItem.setIcon(item.icon) }
            UISchedule.submitJob { menuItem.setTitle(item.title) }
            UISchedule.submitJob { menuItem.setAdditionalInfo(item.additionalInfo) }
        }
    }

    override fun initViews() {
        itemView.setOnClickListener { itemClick() }
    }
}
