package com.fpt.fpttv.ui.search

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.data.model.search.ItemSearchResponse
import com.fpt.fpttv.ui.MainHost
import com.fpt.fpttv.ui.MainHost.holderView
import com.fpt.fpttv.ui.MainHost.screen
import com.fpt.fpttv.ui.MainHost.waitFor
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vn.belvelin.truyenhinh.foxy.R

/**
 * The search tab and its full result list (issue 8), signed in on the backend stand-in: a keyword
 * typed and sent from the keyboard finds the matching titles.
 */
@RunWith(RobolectricTestRunner::class)
class SearchScreensTest {

    @Test
    fun keywordFindsTheMatchingTitlesAndTheFullList() {
        val activity = MainHost.open()
        activity.findViewById<TabLayout>(R.id.tlNavigation).getTabAt(1)!!.select()
        val search = waitFor("search tab") {
            activity.supportFragmentManager.fragments.firstOrNull { it is GlobalSearchFragmentV3 && it.view != null }
        }.requireView()
        val box = search.findViewById<EditText>(R.id.txtSearch)
        box.setText("Family")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        val results = search.findViewById<RecyclerView>(R.id.rvResult)
        val movies = waitFor("movie results") {
            ((results.adapter as SearchSectionAdapter).getSection("1") as SearchResultSection).dataSection.listData
                .map { it.title.orEmpty() }.takeIf { it.isNotEmpty() }
        }
        assertTrue(movies.toString(), movies.containsAll(listOf("Family Kitchen (Season 1)", "Family Kitchen (Season 2)")))

        // The section's header opens the full list of that kind.
        waitFor("result header") { holderView(results, 0) }.performClick()
        val all = screen(activity, "VIEW_SEARCH_RESULT").requireView().findViewById<RecyclerView>(R.id.rvSearchResult)
        @Suppress("UNCHECKED_CAST")
        val shown = { (all.adapter as BindableAdapter<ItemSearchResponse>).getListData().map { it.title.orEmpty() }.sorted() }
        waitFor("full result list") { shown().takeIf { it == movies.sorted() } }
    }
}
