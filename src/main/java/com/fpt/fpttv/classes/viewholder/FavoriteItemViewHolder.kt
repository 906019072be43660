/*
 * Binds a favorite entry to a grid cell: it loads the poster, dims it when the entry's end time
 * has passed or when an edit mode is active, and shows a delete or checkbox marker for edit modes
 * 1 and 2. bind sets the alpha from the end time first, and the edit-mode branch may then override
 * it, so the order of these two steps decides the final look. A tap on the cell is passed to the
 * base class's itemClick.
 */
package com.fpt.fpttv.classes.viewholder

import android.view.View
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.data.model.profile.FavoriteItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.android.synthetic.main.rv_item_favorite.view.*
import vn.belvelin.truyenhinh.foxy.R

class FavoriteItemViewHolder(itemView: View, clickListener: RVClickListener<Any>?) :
    BaseViewHolder<Any>(itemView, clickListener) {

    /**
     * Binds only when data is a FavoriteItem. Any other value leaves the recycled views showing
     * whatever they held before.
     */
    override fun bind() {
        data?.let {
            if (it is FavoriteItem) {
                if (!it.end_time.isNullOrBlank()) {
                    it.end_time?.run {
                        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
                        sdf.timeZone = TimeZone.getTimeZone("GMT+7")
                        // An end time that cannot be parsed becomes null, so the poster stays at
                        // full opacity instead of the bind throwing.
                        val endDate = try { sdf.parse(this) } catch (e: Exception) { null }
                        val sdf1 = SimpleDateFormat("hh:mm a", Locale.getDefault())
                        sdf1.timeZone = TimeZone.getTimeZone("GMT+7")
                        val c = Calendar.getInstance()
                        val now = c.time
                        // Dim items whose end time has already passed
                        if (endDate != null && now.after(endDate)) {
                            containerView.imgMovie.alpha = 0.5f
                        } else {
                            containerView.imgMovie.alpha = 1f
                        }
                    }
                } else {
                    // Every path sets the alpha explicitly because the holder is reused and may
                    // still carry 0.5 from an earlier item.
                    containerView.imgMovie.alpha = 1f
                }
                ImageUtil.get("Default")
                    .load(it.image)
                    .placeholder(R.drawable.bg_default_image)
                    .error(R.drawable.bg_default_image)
                    .into(containerView.imgMovie)

                // Modes 1 and 2 dim the poster whatever the end time is. Any other value hides the
                // marker and keeps the alpha chosen from the end time.
                when (it.editMode) {
                    1 -> {
                        containerView.imgMovie.alpha = 0.5f
                        containerView.imgCheck.visible()
                        containerView.imgCheck.setImageResource(R.drawable.ic_delete_selected)
                    }
                    2 -> {
                        containerView.imgMovie.alpha = 0.5f
                        containerView.imgCheck.visible()
                        containerView.imgCheck.setImageResource(R.drawable.ic_checkbox_selected)
                    }
                    else -> {
                        containerView.imgCheck.gone()
                    }
                }

            }

        }
    }

    /**
     * The whole cell is the click target. There is no separate handler for the marker.
     */
    override fun initViews() {
        itemView.setOnClickListener {
            itemClick()
        }
    }
}
