/*
 * Handles taps, play presses and load-more requests for one history section. It reaches into
 * HistoryFragment's listMenuSection, sectionAdapter and mEditMode rather than holding state of its
 * own. Section indexes are resolved against listMenuSection, so they stay valid only until the
 * fragment rebuilds that list. In edit mode a tap toggles an item's selection; otherwise it opens
 * the detail screen, and play opens it in full screen.
 */
package com.fpt.fpttv.ui.profile

import com.fpt.fpttv.data.model.profile.MenuFollow

class HistorySectionEvent(private val fragment: HistoryFragment, private val menu: MenuFollow) : FollowSection.SectionEvent {

    override fun onItemClick(sectionIndex: Int, position: Int) {
        val section = fragment.listMenuSection[sectionIndex]
        val item = section.dataMenu.listFollow[position]

        // Toggles between 2 (editable, unselected) and 1; only the tapped row is rebound and the
        // delete count is recomputed.
        if (fragment.mEditMode) {
            if (item.editMode == 2) {
                item.editMode = 1
            } else {
                item.editMode = 2
            }
            // Converts the section-local position to an adapter position, since rows of earlier
            // sections come before it.
            val p = fragment.sectionAdapter.getPositionInAdapter(section, position)
            fragment.sectionAdapter.notifyItemRangeChanged(p, 1, null)
            fragment.updateCountTitle()
        } else {
            // Outside edit mode the item opens in the normal detail view; menu_id and id must be
            // set or the !! throws.
            fragment.showDetailMovie(item.menu_id!!, item.id!!, false)
        }
    }

    override fun onLoadMore(sectionIndex: Int) {
        // The next page starts at menu.indexLoad; the section is captured now so the callback can
        // check that it is still shown.
        val section = fragment.listMenuSection[sectionIndex]
        fragment.viewModel.getHistoryView(menu.id!!, menu.indexLoad, {
            // The page arrives on a background thread; the list and the adapter change on the main one.
            fragment.view?.post {
                // The list may have been rebuilt while this page was loading.
                if (!fragment.listMenuSection.contains(section)) return@post
                val data = section.dataMenu
                // Advances the offset by the page size so the next load-more continues after these
                // items.
                data.indexLoad += it.items!!.size

                // Items added while editing join edit mode as unselected, matching changeEditMode.
                if (fragment.mEditMode){
                    for (item in it.items!!){
                        item.editMode = 2
                    }
                }

                // The inserted range starts at the adapter position just past the old last item.
                val start = section.dataMenu.listFollow.size
                section.dataMenu.listFollow.addAll(it.items!!)
                fragment.sectionAdapter.notifyItemRangeInserted(fragment.sectionAdapter.getPositionInAdapter(section, start), it.items!!.size)
                // The footer hides once indexLoad reaches total, so it is bound again.
                fragment.sectionAdapter.notifyItemChanged(fragment.sectionAdapter.getPositionInAdapter(section, section.dataMenu.listFollow.size))
            }
        }, {
            "getHistoryView error".toString()
        })
    }

    override fun onPlayClick(sectionIndex: Int, position: Int) {
        val section = fragment.listMenuSection[sectionIndex]
        val item = section.dataMenu.listFollow[position]
        // Play opens the detail view full screen whether or not edit mode is on.
        fragment.showDetailMovie(item.menu_id!!, item.id!!, true)
    }
}
