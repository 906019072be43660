/*
 * Drives the main screen through MainHost: it switches to the search tab, sends keywords as the
 * keyboard's search action, and reads the result sections of rvResult from their
 * SearchSectionAdapter. Sections are read by key, "1" for movies and "2" for sport, as sorted
 * title lists. Each waitFor block gives null until its condition holds, usually through takeIf,
 * and the value it returns is then used as non-null. The filter helper opens the filter dialog,
 * finds a group by its shown title, taps an item in whichever of the group's two lists holds it,
 * and presses apply.
 */
package com.fpt.fpttv.ui.search

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.data.model.search.ItemSearchResponse
import com.fpt.fpttv.ui.MainHost
import com.fpt.fpttv.ui.MainHost.holderView
import com.fpt.fpttv.ui.MainHost.screen
import com.fpt.fpttv.ui.MainHost.tapRow
import com.fpt.fpttv.ui.MainHost.waitFor
import com.fpt.fpttv.ui.main.MainScreenActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import vn.belvelin.truyenhinh.foxy.R

/**
 * The search tab and its full result list, signed in on the backend stand-in: a keyword
 * typed and sent from the keyboard finds the matching titles; a tapped suggestion, the filter panel
 * and a keyword with no result; the Type filter and an emptied box.
 */
@RunWith(RobolectricTestRunner::class)
class SearchScreensTest {

    private fun searchTab(): Pair<MainScreenActivity, View> {
        val activity = MainHost.open()
        // Tab index 1 of tlNavigation brings in the search fragment. The lambda gives null until a
        // GlobalSearchFragmentV3 with a created view is attached, so requireView is only called on
        // a fragment that has one.
        activity.findViewById<TabLayout>(R.id.tlNavigation).getTabAt(1)!!.select()
        return activity to waitFor("search tab") {
            activity.supportFragmentManager.fragments.firstOrNull { it is GlobalSearchFragmentV3 && it.view != null }
        }.requireView()
    }

    private fun send(search: View, keyword: String) {
        val box = search.findViewById<EditText>(R.id.txtSearch)
        box.setText(keyword)
        // The search action sends the typed text as a search. The suggestion test instead only
        // sets the text and picks a row from rvSearchSuggestion.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private fun movies(search: View): List<String>? = found(search, "1")

    private fun sport(search: View): List<String>? = found(search, "2")

    /**
     * Gives null when the adapter has no section under that key or the section is not a
     * SearchResultSection, so a caller's takeIf keeps waiting. Titles are sorted, so the expected
     * lists are written in alphabetical order, e.g. "Comedy Night" before "Night Harbour".
     */
    private fun found(search: View, type: String): List<String>? =
        ((search.findViewById<RecyclerView>(R.id.rvResult).adapter as SearchSectionAdapter).getSection(type) as? SearchResultSection)
            ?.dataSection?.listData?.map { it.title.orEmpty() }?.sorted()

    @Test
    fun keywordFindsTheMatchingTitlesAndTheFullList() {
        val (activity, search) = searchTab()
        send(search, "Family")

        val results = search.findViewById<RecyclerView>(R.id.rvResult)
        // An empty movie list counts as not yet found.
        val movies = waitFor("movie results") { movies(search)?.takeIf { it.isNotEmpty() } }
        // The check uses containsAll rather than equality, so other titles matching the keyword
        // may also be present. The list itself is the failure message.
        assertTrue(movies.toString(), movies.containsAll(listOf("Family Kitchen (Season 1)", "Family Kitchen (Season 2)")))

        // The section's header opens the full list of that kind.
        waitFor("result header") { holderView(results, 0) }.performClick()
        val all = screen(activity, "VIEW_SEARCH_RESULT").requireView().findViewById<RecyclerView>(R.id.rvSearchResult)
        @Suppress("UNCHECKED_CAST")
        val shown = { (all.adapter as BindableAdapter<ItemSearchResponse>).getListData().map { it.title.orEmpty() }.sorted() }
        // The full list must hold exactly the movie section's titles. Both are compared sorted,
        // since the two screens need not share an order.
        waitFor("full result list") { shown().takeIf { it == movies.sorted() } }
    }

    /** A movie's suggestion, tapped, finds that movie. */
    @Test
    fun movieSuggestionFindsTheMovie() {
        val search = searchTab().second
        search.findViewById<EditText>(R.id.txtSearch).setText("Harbour")
        // Only the text is set and no search is sent, so the single result can come only from the
        // tapped suggestion row.
        tapRow(search.findViewById(R.id.rvSearchSuggestion), "Night Harbour")
        waitFor("the movie found") { movies(search)?.takeIf { it == listOf("Night Harbour") } }
    }

    /**
     * The filter panel's apply button narrows the results to the chosen country, and a keyword
     * that finds nothing says so.
     */
    @Test
    fun filterNarrowsTheResultsAndNoResultIsSaid() {
        val search = searchTab().second
        send(search, "Night")
        // Both titles contain the keyword. The Country filter below must drop "Comedy Night" and
        // keep "Night Harbour".
        waitFor("both results") { movies(search)?.takeIf { it == listOf("Comedy Night", "Night Harbour") } }

        // Group and item are matched on their shown titles, not on keys or ids.
        filter(search, "Country", "Korea")
        waitFor("the filtered results") { movies(search)?.takeIf { it == listOf("Night Harbour") } }

        send(search, "Nothing like this")
        val empty = waitFor("the no-result text") {
            search.findViewById<TextView>(R.id.searchResultEmpty).takeIf { it.visibility == View.VISIBLE }
        }
        // The text is compared with the search_empty resource rather than a literal, so the check
        // follows the app's strings.
        assertEquals(search.context.getString(R.string.search_empty), empty.text.toString())

        // Emptying the box takes the no-result text away.
        search.findViewById<View>(R.id.imgClear).performClick()
        // true.takeIf turns the visibility check into the non-null value that waitFor needs.
        waitFor("the no-result text gone") { true.takeIf { empty.visibility != View.VISIBLE } }
    }

    /** The Type group's Movies leaves no sport result. */
    @Test
    fun typeFilterLeavesOnlyMovies() {
        val search = searchTab().second
        send(search, "ight")
        // Waiting first for a sport result makes sure the Type filter has something to remove.
        waitFor("a sport result") { sport(search)?.takeIf { it.isNotEmpty() } }
        filter(search, "Type", "Movies")
        // Both sections are checked in one wait, since they may update at different moments. A
        // sport section counts as gone whether it is missing or empty.
        waitFor("only the movie") { true.takeIf { movies(search) == listOf("Night Harbour") && sport(search).isNullOrEmpty() } }
    }

    /**
     * After two searches, the delete control empties the history and the screen shows none.
     * A reload sent along with the delete raced it, so the cycle is tried four times.
     */
    @Test
    fun deletedHistoryLeavesTheScreen() {
        val search = searchTab().second
        repeat(4) {
            send(search, "Family")
            waitFor("the first results") { movies(search)?.takeIf { "Family Kitchen (Season 1)" in it } }
            send(search, "Night")
            waitFor("the second results") { movies(search)?.takeIf { "Night Harbour" in it } }
            // With the box emptied after two searches, the history group should become visible.
            search.findViewById<View>(R.id.imgClear).performClick()
            val history = waitFor("the history") { search.findViewById<View>(R.id.groupHistory).takeIf { it.visibility == View.VISIBLE } }
            search.findViewById<View>(R.id.btnDeleteHistory).performClick()
            waitFor<Boolean>("the history gone") { true.takeIf { history.visibility == View.GONE } }
        }
    }

    /** Picks an item of a group in the filter panel and applies it. */
    private fun filter(search: View, group: String, item: String) {
        search.findViewById<View>(R.id.imgFilter).performClick()
        // The filter panel is a dialog, so it is reached through Robolectric's latest dialog, and
        // only once it is showing.
        val panel = waitFor("the filter panel") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        val rows = waitFor("the group $group") {
            // Groups are the children of lnFilter, matched on their tvGroupTitle text. The result
            // stays null until that group exists.
            panel.findViewById<android.view.ViewGroup>(R.id.lnFilter).let { groups ->
                (0 until groups.childCount).map { groups.getChildAt(it) }
                    .firstOrNull { it.findViewById<TextView>(R.id.tvGroupTitle).text == group }
            }
        }
        // A group's items are split over rvFilter and rvFilter2, and the list whose adapter data
        // has an item with that title is the one tapped. first throws NoSuchElementException if
        // neither list holds it.
        tapRow(listOf(R.id.rvFilter, R.id.rvFilter2).map { rows.findViewById<RecyclerView>(it) }
            .first { row -> (row.adapter as BindableAdapter<*>).getListData().any { MainHost.titleOf(it) == item } }, item)
        // The apply button is looked up inside filterView within the panel. The results change
        // only after this click.
        panel.findViewById<View>(R.id.filterView).findViewById<View>(R.id.btnFilter).performClick()
    }
}
