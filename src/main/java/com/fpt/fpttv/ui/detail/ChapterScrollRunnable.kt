/*
 * When run, smoothly scrolls the fragment's rvChapter list to the given position, and does nothing
 * if the fragment has no view or no such list.
 */
package com.fpt.fpttv.ui.detail

import androidx.recyclerview.widget.RecyclerView

import vn.belvelin.truyenhinh.foxy.R

class ChapterScrollRunnable(private val fragment: DetailVODFragment, private val pos : Int) : Runnable {
    override fun run() {
        fragment.view?.findViewById<RecyclerView>(R.id.rvChapter).let {
            if (it != null) {
                it.smoothScrollToPosition(pos)
            }
        }
    }

}
