/*
 * Serves as one click handler for several views of DetailVODFragment, with the constructor's kind
 * selecting the action. Kind 0 fades in the introduction panel, and kind 1 fades out the expanded
 * chapter list. Kind 2 fades that list in, makes it clickable and calls show. Kind 3 reloads the
 * detail screen, and any other kind does nothing. Every branch finds its view through requireView,
 * so clicks must arrive while the fragment's view exists.
 */
package com.fpt.fpttv.ui.detail

import android.view.View
import com.fpt.fpttv.classes.base.fadeIn
import com.fpt.fpttv.classes.base.fadeOut
import com.fpt.fpttv.classes.view.detail.ChapterListExpandedView
import com.fpt.fpttv.classes.view.detail.CustomIntroductionVODView
import vn.belvelin.truyenhinh.foxy.R

class DetailVodClickListener internal constructor(
    private val kind: Int,
    private val fragment: DetailVODFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
                when (kind) {
                    0 -> fragment.requireView().findViewById<CustomIntroductionVODView>(R.id.layoutIntroductionDetail).fadeIn()

                    1 -> fragment.requireView().findViewById<ChapterListExpandedView>(R.id.layoutChapterListExpanded).fadeOut()

                    2 -> {
                        fragment.requireView().findViewById<ChapterListExpandedView>(R.id.layoutChapterListExpanded)
                            .fadeIn()
                        fragment.requireView().findViewById<ChapterListExpandedView>(
                            R.id.layoutChapterListExpanded
                        ).isClickable = true
                        fragment.requireView().findViewById<ChapterListExpandedView>(R.id.layoutChapterListExpanded)
                            .show()
                    }
                    3 -> {
                        // Reloads using the same arguments the fragment holds, which may be null.
                        fragment.refreshDetail(fragment.arguments)
                    }
                }
    }

}
