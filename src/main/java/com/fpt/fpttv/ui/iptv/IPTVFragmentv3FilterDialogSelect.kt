/*
 * Handles a category picked in the filter dialog. Both title views get its name. A non-blank
 * custom link then loads through loadCustomLink, and otherwise the channel list is filtered by
 * category id and position.
 */
package com.fpt.fpttv.ui.iptv

import android.widget.TextView
import vn.belvelin.truyenhinh.foxy.R

class IPTVFragmentv3FilterDialogSelect(private val fragment: IPTVFragmentv3): IPTVFilterDialog.OnSelectCategory {
    override fun selectCategory(
        categoryID: String,
        categoryName: String,
        customLink: String,
        linkType: String,
        position: Int
    ) {
        fragment.requireView().findViewById<TextView>(R.id.tvChannelSelect).text = categoryName
        fragment.requireView().findViewById<TextView>(R.id.tvListChannel).text = categoryName
        "seletec category id: $categoryID customlink: $customLink".log()
        if (!customLink.isNullOrBlank()) {
            // only the last path segment of the custom link is passed on
            val customLinkPathIndex = customLink.lastIndexOf('/')
            // lastIndexOf returns -1 when there is no '/', so the whole link is used; "a/b/list"
            // yields "list".
            val endPointPath = customLink.substring(customLinkPathIndex + 1)
            fragment.tvViewModel.loadCustomLink(endPointPath, linkType)
        } else {
            fragment.tvViewModel.filterChannelList(categoryID, position)
        }
    }
}
