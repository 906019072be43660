/*
 * Shows a profile in a simple selection list with its name and icon. An entry with index 0 gets a
 * fixed edit avatar, and the others load their image. Views are updated directly during bind, and
 * a tap anywhere on the row reports an item click.
 */
package com.fpt.fpttv.classes.viewholder

import android.view.View
import android.widget.TextView
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.view.RoundedImageView
import com.fpt.fpttv.data.model.profile.ProfileItemResponse
import vn.belvelin.truyenhinh.foxy.R

class ProfileItemViewHolder(
    itemView: View,
    clickListener: RVClickListener<ProfileItemResponse?>
) : BaseViewHolder<ProfileItemResponse?>(itemView, clickListener) {

    override fun bind() {
        // Marks the holder as not recyclable on every bind, so RecyclerView will not reuse it for
        // another position.
        setIsRecyclable(false)
        val item = data
        if (item != null) {
            containerView.findViewById<TextView>(R.id.tvProfileName).text = item.name
            // The edit avatar is chosen by index 0, whatever image the item has.
            if (item.index != 0) {
                // A blank image skips the load and uses the launcher icon, which is the same
                // drawable a failed load falls back to.
                if (item.image.isNotBlank()) {
                    ImageUtil["Default"].load(item.image).error(R.mipmap.ic_launcher_round)
                        .into(containerView.findViewById(R.id.imgProfileIcon), null)
                } else {
                    containerView.findViewById<RoundedImageView>(R.id.imgProfileIcon)
                        .setImageResource(R.mipmap.ic_launcher_round)
                }
            } else {
                containerView.findViewById<RoundedImageView>(R.id.imgProfileIcon)
                    .setImageResource(R.drawable.avt_edit)
            }
        }
    }

    override fun initViews() {
        itemView.setOnClickListener { itemClick() }
    }
}
