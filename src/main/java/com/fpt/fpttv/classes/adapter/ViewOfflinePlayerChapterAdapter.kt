/*
 * Chapter pages of downloaded chapters, bound by ChapterOfflineViewHolder, with every tap handed
 * to the listener given.
 */
package com.fpt.fpttv.classes.adapter

import android.content.Context
import com.fpt.fpttv.classes.viewholder.chapter.ChapterOfflineViewHolder
import com.fpt.fpttv.ui.offline.ItemDownloadChapter

/**
 * The pages of the chapter picker of the offline player, downloaded chapters (see
 * ChapterPageAdapter).
 */
class ViewOfflinePlayerChapterAdapter(
    context: Context,
    layoutId: Int,
    private val listener: OnChapterPlayerClick
) : ChapterPageAdapter<ItemDownloadChapter>(context, layoutId, ChapterOfflineViewHolder::class) {

    interface OnChapterPlayerClick {
        fun onItemClick(pos: Int, data: ItemDownloadChapter?, positionAdapter: Int)
    }

    /**
     * The page index arrives in positionAdapter, and pos is the slot within that page.
     */
    override fun onChapterClick(pos: Int, data: ItemDownloadChapter?, pageIndex: Int) = listener.onItemClick(pos, data, pageIndex)
}
