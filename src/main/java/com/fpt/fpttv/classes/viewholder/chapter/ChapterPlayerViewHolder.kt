/*
 * Binds a ChapterItem as a numbered tile showing its num field. A focused tile gets yellow text
 * and the pressed drawable. Any other tile gets white text and the unpressed drawable. Taps go to
 * itemClick.
 */
package com.fpt.fpttv.classes.viewholder.chapter

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.entity.ChapterItem
import vn.belvelin.truyenhinh.foxy.R

class ChapterPlayerViewHolder(itemView: View, clickListener: RVClickListener<ChapterItem?>?) : BaseViewHolder<ChapterItem>(itemView, clickListener) {
    override fun initViews() {
        itemView.setOnClickListener {
            itemClick()
        }
    }

    override fun bind() {
        data?.let {
            itemView.findViewById<TextView>(R.id.numberChapterPlayer).text = it.num
            // Colors are looked up through ContextCompat on every bind instead of being cached.
            // Both branches reset the text color and the background, so a recycled tile never
            // keeps a stale focus state.
            if (it.isFocused) {
                itemView.findViewById<TextView>(R.id.numberChapterPlayer).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorYellow))
                itemView.findViewById<ConstraintLayout>(R.id.layoutItemNumberChapterPlayer).setBackgroundResource(R.drawable.chapter_pressed_view)
            } else {
                itemView.findViewById<TextView>(R.id.numberChapterPlayer).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorWhite))
                itemView.findViewById<ConstraintLayout>(R.id.layoutItemNumberChapterPlayer).setBackgroundResource(R.drawable.chapter_unpressed_view)
            }
        }
    }
}
