/*
 * Binds a chapter row whose title color and optional top-right badge depend on the item. A chapter
 * with an empty id, src and vtt is shown disabled with white text. Otherwise the title is yellow
 * when focused and white when not. The colors are resolved in initViews, so bind must run after it
 * or the text color would be 0.
 */
package com.fpt.fpttv.classes.viewholder.chapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.extension.disable
import com.fpt.fpttv.classes.util.extension.enable
import com.fpt.fpttv.data.model.entity.ChapterItem
import vn.belvelin.truyenhinh.foxy.R

class ChapterDetailViewHolder(itemView: View, clickListener: RVClickListener<ChapterItem?>?) : BaseViewHolder<ChapterItem>(itemView, clickListener) {
    var yellowColor: Int = 0
    var whiteColor: Int = 0

    override fun initViews() {
        yellowColor = ContextCompat.getColor(itemView.context, R.color.colorYellow)
        whiteColor = ContextCompat.getColor(itemView.context, R.color.colorWhite)
        itemView.setOnClickListener {
            itemClick()
        }
    }

    override fun bind() {
        data?.let {
            itemView.findViewById<TextView>(R.id.titleChapter).text = it.name
            // The badge image and background are cleared first. Without this, a badge from a
            // previous binding would remain when this item is disabled or has no topRightItem.
            itemView.findViewById<ImageView>(R.id.statusChapterDetail).setImageDrawable(null)
            itemView.findViewById<ImageView>(R.id.statusChapterDetail).setBackgroundColor(Color.TRANSPARENT)
            if (it.id.isEmpty() && (it.src.isEmpty() && it.vtt.isEmpty())) {
                itemView.disable()
                itemView.findViewById<TextView>(R.id.titleChapter).setTextColor(whiteColor)
            } else {
                itemView.enable()
                if (it.isFocused) {
                    itemView.findViewById<TextView>(R.id.titleChapter).setTextColor(yellowColor)
                } else {
                    itemView.findViewById<TextView>(R.id.titleChapter).setTextColor(whiteColor)
                }

                it.topRightItem?.run {
                    // Only style "2" loads a badge image, but every badge gets a background color.
                    // That color is white when color_background is empty. Color.parseColor throws
                    // IllegalArgumentException if the string is not a valid color.
                    if (this.style == "2") {
                        ImageUtil.get("Default").load(image).into(itemView.findViewById<ImageView>(R.id.statusChapterDetail), null)
                    }
                    itemView.findViewById<ImageView>(R.id.statusChapterDetail).setBackgroundColor(Color.parseColor(if (this.color_background.isEmpty()) "#FFFFFF" else this.color_background))

                }
            }
        }
    }
}
