/*
 * Binds a ChapterItem into a numbered chapter row whose look shows whether the chapter has
 * anything to play and whether it is the focused one. initViews resolves white and yellow once and
 * sends clicks to itemClick. bind sets the number text, then picks one of three stylings:
 * disabled, focused or unfocused.
 */
package com.fpt.fpttv.classes.viewholder.chapter

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.extension.disable
import com.fpt.fpttv.classes.util.extension.enable
import com.fpt.fpttv.data.model.entity.ChapterItem

import vn.belvelin.truyenhinh.foxy.R

@Suppress("DEPRECATION", "PrivateMemberName")
class ChapterSimpleViewHolder(itemView: View, clickListener: RVClickListener<ChapterItem>) : BaseViewHolder<ChapterItem>(itemView, clickListener) {
    /**
     * Both colors stay 0 until initViews runs.
     */
    var whiteColor = 0
    var yellowColor = 0

    override fun initViews() {
        yellowColor = ContextCompat.getColor(itemView.context, R.color.colorYellow)
        whiteColor = ContextCompat.getColor(itemView.context, R.color.colorWhite)
        itemView.setOnClickListener {
            itemClick()
        }
    }

    override fun bind() {
        data?.let {
            itemView.findViewById<TextView>(R.id.numberChapter).apply {
                text = it.num
            }
            // A chapter is treated as unavailable only when id, src and vtt are all empty. A
            // single non-empty field, such as src alone, enables the row.
            if (it.id.isEmpty() && it.src.isEmpty() && it.vtt.isEmpty()) {
                itemView.disable()
                itemView.findViewById<TextView>(R.id.numberChapter).setTextColor(whiteColor)
                itemView.findViewById<FrameLayout>(R.id.layoutItemNumberChapter).setBackgroundResource(R.drawable.chapter_unpressed_view)
            } else {
                itemView.enable()
                if (it.isFocused) {
                    // In the enabled branch, color and background are applied through post, so
                    // they run on a later pass of the view's message queue rather than inside
                    // bind. The disabled branch sets them at once.
                    itemView.findViewById<TextView>(R.id.numberChapter).post {
                        itemView.findViewById<TextView>(R.id.numberChapter).setTextColor(yellowColor)
                    }
                    itemView.findViewById<FrameLayout>(R.id.layoutItemNumberChapter).post {
                        itemView.findViewById<FrameLayout>(R.id.layoutItemNumberChapter).setBackgroundResource(R.drawable.chapter_pressed_view)
                    }

                } else {
                    itemView.findViewById<TextView>(R.id.numberChapter).post {
                        itemView.findViewById<TextView>(R.id.numberChapter).setTextColor(whiteColor)
                    }
                    itemView.findViewById<FrameLayout>(R.id.layoutItemNumberChapter).post {
                        itemView.findViewById<FrameLayout>(R.id.layoutItemNumberChapter).setBackgroundResource(R.drawable.chapter_unpressed_view)
                    }
                }
            }
        }
    }
}
