/*
 * Binds a downloaded chapter as a numbered tile showing its number field. Focused tiles get yellow
 * text and the pressed drawable. Other tiles get white text and the unpressed drawable. Taps go to
 * itemClick.
 */
package com.fpt.fpttv.classes.viewholder.chapter

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.ui.offline.ItemDownloadChapter
import vn.belvelin.truyenhinh.foxy.R

class ChapterOfflineViewHolder(itemView: View, clickListener: RVClickListener<ItemDownloadChapter?>?) : BaseViewHolder<ItemDownloadChapter>(itemView, clickListener) {
    /**
     * These are set in initViews and read in bind. They stay 0 until initViews has run.
     */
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
            itemView.findViewById<TextView>(R.id.numberChapterPlayer).text = it.number
            // Both branches set the text color and the background, so a rebound tile never keeps
            // an earlier item's focus look.
            if (it.isFocused) {
                itemView.findViewById<TextView>(R.id.numberChapterPlayer).setTextColor(yellowColor)
                itemView.findViewById<ConstraintLayout>(R.id.layoutItemNumberChapterPlayer).setBackgroundResource(R.drawable.chapter_pressed_view)
            } else {
                itemView.findViewById<TextView>(R.id.numberChapterPlayer).setTextColor(whiteColor)
                itemView.findViewById<ConstraintLayout>(R.id.layoutItemNumberChapterPlayer).setBackgroundResource(R.drawable.chapter_unpressed_view)
            }
        }
    }
}
