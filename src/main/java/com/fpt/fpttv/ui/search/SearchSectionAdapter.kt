package com.fpt.fpttv.ui.search

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

/**
 * This adds nothing to the library adapter. It only gives the search screen its own adapter type.
 */
class SearchSectionAdapter :
    SectionedRecyclerViewAdapter()
{

}
