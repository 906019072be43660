/*
 * Smooth-scrolls the chapter strip of a CustomChapterHorizontalView to its oldPositionClick, which
 * is read when the runnable runs, not when it is created.
 */
package com.fpt.fpttv.classes.view.detail

import androidx.recyclerview.widget.RecyclerView
import vn.belvelin.truyenhinh.foxy.R

class UpdatePositionRunnable(val chapterView : CustomChapterHorizontalView) : Runnable{
    override fun run() {
        chapterView.findViewById<RecyclerView>(R.id.rvChapterNumber)?.apply { this.smoothScrollToPosition(chapterView.oldPositionClick) }
    }

}
