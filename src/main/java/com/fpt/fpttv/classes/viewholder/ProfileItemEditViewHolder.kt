/*
 * Binds one row of an editable profile list, where the entry with id "0" is the add-profile tile
 * and every other entry is a real profile. bind() queues the updates for the name, the edit and
 * delete buttons and the icon through UISchedule.submitJob. initViews() sends taps on delete, edit
 * and icon to separate listener callbacks.
 */
package com.fpt.fpttv.classes.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.UISchedule
import com.fpt.fpttv.classes.util.extension.invisible
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.view.RoundedImageView
import com.fpt.fpttv.data.model.profile.ProfileItemResponse
import vn.belvelin.truyenhinh.foxy.R

class ProfileItemEditViewHolder(itemView: View, clickListener: RVClickListener<ProfileItemResponse?>) :
    BaseViewHolder<ProfileItemResponse?>(itemView, clickListener) {
    override fun bind() {
        val item = data
        if (item != null) {
            // The name is set for real profiles and for the add entry alike, as a queued job
            // rather than directly.
            UISchedule.submitJob { containerView.findViewById<TextView>(R.id.tvNameProfile).text = item.name }
            // Id "0" marks the "add profile" entry
            if (item.id != "0") {
                UISchedule.submitJob { containerView.findViewById<ImageView>(R.id.btnEditProfile).visible() }
                // This reads the image from data again. A null image becomes an empty path, which
                // goes to the placeholder branch below.
                val path = data?.image ?: ""
                if (path.isNotBlank()) {
                    // noFade and error are set on the same request before into starts the load
                    // with no completion callback, so a failed load shows the placeholder
                    // drawable.
                    val creator = ImageUtil["Default"].load(path).noFade()
                    creator.error(R.drawable.ic_image_holder_24dp)
                    creator.into(containerView.findViewById(R.id.profileIcon), null)
                } else {
                    UISchedule.submitJob {
                        containerView.findViewById<RoundedImageView>(R.id.profileIcon)
                            .setImageResource(R.drawable.ic_image_holder_24dp)
                    }
                }
            } else {
                // The add entry hides the edit button and shows the add icon instead of a profile
                // image.
                UISchedule.submitJob { containerView.findViewById<ImageView>(R.id.btnEditProfile).invisible() }
                UISchedule.submitJob {
                    containerView.findViewById<RoundedImageView>(R.id.profileIcon)
                        .setImageResource(R.drawable.icon_add_profile)
                }
            }
            // Delete is shown only for a non-root profile that is neither the current profile in
            // AppConfig nor the add entry. For example, id "5" with is_root false and current id
            // "3" shows it, while current id "5" hides it. Both branches set the button, so a
            // reused row never keeps the previous item's state.
            if (!item.is_root && AppConfig.INSTANCE.profileId != item.id && item.id != "0") {
                UISchedule.submitJob { containerView.findViewById<ImageView>(R.id.btnDeleteProfile).visible() }
            } else {
                UISchedule.submitJob { containerView.findViewById<ImageView>(R.id.btnDeleteProfile).invisible() }
            }
        }
    }

    override fun initViews() {
        // Delete goes through onItemElementClick, and edit goes through onSecondElementClick with
        // the layout position and the bound item.
        containerView.findViewById<ImageView>(R.id.btnDeleteProfile).setOnClickListener { onItemElementClick() }
        containerView.findViewById<ImageView>(R.id.btnEditProfile).setOnClickListener {
            clickListener?.onSecondElementClick(
                layoutPosition,
                data
            )
        }
        containerView.findViewById<RoundedImageView>(R.id.profileIcon).setOnClickListener {
            // On the add entry an icon tap acts as a plain item click. For a real profile it calls
            // onThirdElementClick and also passes the row view.
            if (data?.id != "0") {
                clickListener?.onThirdElementClick(layoutPosition, data, itemView)
            } else {
                itemClick()
            }
        }
    }
}
