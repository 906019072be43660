/*
 * Pager adapter that adds an optional page title per position.
 */
package com.fpt.fpttv.classes.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class SimplePageAdapter(manager: FragmentManager, list: ArrayList<Fragment>, val listTitle: List<String>? = null) : BaseViewPagerAdapter(manager, list) {

    /**
     * The title comes from listTitle by page index; without a list, pages have no title.
     */
    override fun getPageTitle(position: Int): CharSequence? = if (listTitle != null) listTitle[position] else null
}
