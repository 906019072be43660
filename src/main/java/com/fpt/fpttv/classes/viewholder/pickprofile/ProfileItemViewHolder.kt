/*
 * Shows a ProfileItem as a tile in a profile picker, with one look for real profiles and another
 * for the "add" tile, chosen by its type. The item's isEditing flag drives both the view and the
 * click. In edit mode, PROFILE tiles show their edit overlay and the ADD tile hides itself. Clicks
 * then go to the listener's long-click callback instead of the plain item click.
 */
package com.fpt.fpttv.classes.viewholder.pickprofile

import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.view.RoundedImageView
import com.fpt.fpttv.data.model.entity.ProfileItem
import com.fpt.fpttv.data.model.entity.ProfileItemType

import vn.belvelin.truyenhinh.foxy.R

class ProfileItemViewHolder(itemView: View, clickListener: RVClickListener<ProfileItem>?) :
    BaseViewHolder<ProfileItem>(itemView, clickListener) {

	override fun bind() {
		data?.let { data ->
			when (data.type) {
				ProfileItemType.PROFILE -> {
					ImageUtil.get("Default").load(data.image).noFade()
						.into(containerView.findViewById<RoundedImageView>(R.id.ivAvatar), null)
					containerView.findViewById<AppCompatTextView>(R.id.tvName).text = data.name
					// INVISIBLE rather than GONE keeps the overlay's space, so the tile's layout
					// does not shift when editing is toggled.
					containerView.findViewById<FrameLayout>(R.id.layoutEdit).visibility =
						if (data.isEditing) View.VISIBLE else View.INVISIBLE
					itemView.visibility = View.VISIBLE
				}
				ProfileItemType.ADD -> {
					ImageUtil.get("Default").load(2131231035)
						.into(containerView.findViewById<RoundedImageView>(R.id.ivAvatar), null)
					containerView.findViewById<AppCompatTextView>(R.id.tvName).text = data.name
					containerView.findViewById<FrameLayout>(R.id.layoutEdit).visibility = View.INVISIBLE
					// While editing, the ADD tile stays in the list but is not shown.
					itemView.visibility = if (!data.isEditing) View.VISIBLE else View.INVISIBLE
				}
			}
		}
	}

	override fun initViews() {
		// The same tap means "edit this profile" in edit mode and "pick this profile" otherwise.
		BaseDaggerActivity_MembersInjector.onClickDelay(itemView) {
			if (data?.isEditing == true) {
				clickListener?.onItemLongClick(
					layoutPosition,
					data
				)
			} else {
				itemClick()
			}
		}
	}
}
