/*
 * Shows a search suggestion's title and colours the first occurrence of its highlight text grey.
 * Taps on the row go to the base class's item-click handler, while taps on the imgFill icon go to
 * its element-click handler. The listener may be null, and the base class receives it unchanged.
 */
package com.fpt.fpttv.classes.viewholder

import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.view.EllipsizeTextView
import com.fpt.fpttv.data.model.entity.SearchSuggesionEntity
import vn.belvelin.truyenhinh.foxy.R

class SearchSuggesionViewHolder(
    itemView: View,
    clickListener: RVClickListener<SearchSuggesionEntity>?
) : BaseViewHolder<SearchSuggesionEntity>(itemView, clickListener) {

    override fun initViews() {
        itemView.setOnClickListener {
            itemClick()
        }
        containerView.findViewById<ImageView>(R.id.imgFill).setOnClickListener {
            onItemElementClick()
        }
    }

    override fun bind() {
        data?.let {
            // The plain title is set first, so the row still shows text when the highlight is
            // absent or no context is available.
            containerView.findViewById<EllipsizeTextView>(R.id.tvSuggestionTitle).text = it.title
            // Passing false makes the match case-sensitive, the same as indexOf below, so start
            // can't be -1 inside this branch.
            if (it.title.contains(it.highlight, false)) {
                containerView.context?.let { context ->
                    val start = it.title.indexOf(it.highlight)
                    // For the title "Hello World" with the highlight "World", start is 6 and end
                    // is 11, so characters 6 to 10 are coloured; only the first match is coloured.
                    val end = start + it.highlight.length
                    // A new Spannable copy of the title is needed because spans can only be
                    // attached to mutable span-holding text.
                    val spannableStr = Spannable.Factory.getInstance().newSpannable(it.title)
                    spannableStr.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.search_hight_light_gray)),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // The SPANNABLE buffer type keeps the colour span attached when the text
                    // replaces the plain title.
                    containerView.findViewById<EllipsizeTextView>(R.id.tvSuggestionTitle)
                        .setText(spannableStr, TextView.BufferType.SPANNABLE)
                }
            }
        }
    }
}
