/*
 * Chapter pages of ChapterItem entries, bound by ChapterPlayerViewHolder, with every tap passed on
 * to the listener.
 */
package com.fpt.fpttv.classes.adapter

import android.content.Context
import com.fpt.fpttv.classes.viewholder.chapter.ChapterPlayerViewHolder
import com.fpt.fpttv.data.model.entity.ChapterItem

/**
 * The pages of the chapter picker on the player (see ChapterPageAdapter).
 */
class ViewPlayerChapterAdapter(
    context: Context,
    layoutId: Int,
    private val listener: OnChapterPlayerClick
) : ChapterPageAdapter<ChapterItem>(context, layoutId, ChapterPlayerViewHolder::class) {

    interface OnChapterPlayerClick {
        fun onItemClick(pos: Int, data: ChapterItem?, positionAdapter: Int)
    }

    /**
     * positionAdapter receives the page index, and pos receives the chapter's slot within that
     * page.
     */
    override fun onChapterClick(pos: Int, data: ChapterItem?, pageIndex: Int) = listener.onItemClick(pos, data, pageIndex)
}
