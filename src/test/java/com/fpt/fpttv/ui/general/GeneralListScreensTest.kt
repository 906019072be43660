package com.fpt.fpttv.ui.general

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.data.model.entity.HomeItem
import com.fpt.fpttv.ui.MainHost
import com.fpt.fpttv.ui.MainHost.rowView
import com.fpt.fpttv.ui.MainHost.tapRow
import com.fpt.fpttv.ui.MainHost.tapRowIn
import com.fpt.fpttv.ui.MainHost.waitFor
import com.fpt.fpttv.ui.filter.FilterFragment
import com.fpt.fpttv.ui.homemenu.HomeFragment2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vn.belvelin.truyenhinh.foxy.R

/**
 * The general lists and their filter, as a user reaches them from the home's "Browse"
 * row, signed in on the backend stand-in: a menu's page lists its sections with their titles, a
 * collection opens one section's full list, and the filter narrows that list.
 */
@RunWith(RobolectricTestRunner::class)
class GeneralListScreensTest {

    /**
     * Reads the adapter's data rather than bound rows, so items not on screen still count; the
     * cast assumes the adapter binds HomeItem.
     */
    private fun titles(list: RecyclerView): List<String> {
        @Suppress("UNCHECKED_CAST")
        return (list.adapter as BindableAdapter<HomeItem>).getListData().map { it.title }
    }

    /** The Movies page, opened from the home's Browse row. */
    private fun moviesPage(): GeneralAllCategoryFragment {
        val activity = MainHost.open()
        val home = waitFor("home") {
            // Home counts only once its fragment has a view.
            activity.supportFragmentManager.fragments.firstOrNull { it is HomeFragment2 && it.view != null }
        }
        tapRowIn(home.requireView().findViewById(R.id.rvHomeSection2), "Browse", R.id.rvHomeListSection2, "Movies")
        // The Movies page opens as a child of home, so it is sought in home's child manager.
        return waitFor("movies page") {
            home.childFragmentManager.fragments.filterIsInstance<GeneralAllCategoryFragment>().firstOrNull { it.view != null }
        }
    }

    /** The full list of the Movies page's "All movies" section, opened from its Collections row. */
    private fun allMovies(): GeneralAllItemFragment2 {
        val page = moviesPage()
        // All movies sits in the Collections row's inner list, and its full list opens as a child
        // of the Movies page.
        tapRowIn(page.requireView().findViewById(R.id.rvGeneralAllItem2), "Collections", R.id.rvCategoryListSection2, "All movies")
        return waitFor("all movies") {
            page.childFragmentManager.fragments.filterIsInstance<GeneralAllItemFragment2>().firstOrNull { it.view != null }
        }
    }

    @Test
    fun menuPageListsEachSectionsTitles() {
        val page = moviesPage()
        assertEquals("Movies", page.requireView().findViewById<TextView>(R.id.tvTitlGeneralAll2).text.toString())
        val sections = page.requireView().findViewById<RecyclerView>(R.id.rvGeneralAllItem2)
        waitFor("action titles") {
            // Sorted, since the server's order is not asserted; takeIf gives null until both
            // titles are present, which keeps the wait polling.
            titles(rowView(sections, "Action").findViewById(R.id.rvCategoryListSection2)).sorted()
                .takeIf { it == listOf("Night Harbour", "Steel Rain") }
        }
    }

    @Test
    fun collectionOpensTheSectionsFullList() {
        val list = allMovies().requireView()
        assertEquals("All movies", list.findViewById<TextView>(R.id.tvTitlGeneralAll2).text.toString())
        waitFor("all titles") {
            // Waits until six titles are loaded, then compares their sorted names.
            titles(list.findViewById(R.id.rvGeneralAllItem2)).sorted().takeIf { it.size == 6 }
        }.let {
            assertEquals(listOf("Family Kitchen (Season 1)", "Family Kitchen (Season 2)", "Night Harbour",
                "Paper Cranes", "Steel Rain", "The Long Road"), it)
        }
    }

    @Test
    fun filterNarrowsTheListToTheChosenCountry() {
        val all = allMovies()
        val list = all.requireView().findViewById<RecyclerView>(R.id.rvGeneralAllItem2)
        waitFor("all titles") { titles(list).takeIf { it.size == 6 } }

        all.requireView().findViewById<android.view.View>(R.id.ivFilterGeneralAll2).performClick()
        val filter = waitFor("filter panel") {
            all.childFragmentManager.fragments.filterIsInstance<FilterFragment>().firstOrNull { it.view != null }
        }.requireView()
        val categories = filter.findViewById<RecyclerView>(R.id.rvFilterCategory)
        // Country values may sit in either of the Country row's two inner lists, so both are
        // searched for Korea.
        val row = waitFor("Korea among the countries") {
            listOf(R.id.rvFilterRow1, R.id.rvFilterRow2).map { rowView(categories, "Country").findViewById<RecyclerView>(it) }
                .firstOrNull { row -> (row.adapter as BindableAdapter<*>).getListData().any { MainHost.titleOf(it) == "Korea" } }
        }
        tapRow(row, "Korea")
        filter.findViewById<android.view.View>(R.id.tvSubmitFilter).performClick()

        // The same RecyclerView read before the filter is expected to end with Night Harbour
        // alone.
        waitFor("filtered titles") { titles(list).takeIf { it == listOf("Night Harbour") } }
    }

    /** A home row's title, and another row's more icon, each open that row's own full list. */
    @Test
    fun homeRowsOpenTheirOwnFullLists() {
        val activity = MainHost.open()
        val home = waitFor("home") {
            activity.supportFragmentManager.fragments.firstOrNull { it is HomeFragment2 && it.view != null }
        }
        val rows = home.requireView().findViewById<RecyclerView>(R.id.rvHomeSection2)
        // Each entry is a home row's title, the control inside it that opens its full list, and
        // the expected sorted titles.
        for ((row, control, expected) in listOf(
            Triple("New movies", R.id.tvHomeSectionTitle2, listOf("Family Kitchen (Season 1)", "Family Kitchen (Season 2)",
                "Night Harbour", "Paper Cranes", "Steel Rain", "The Long Road")),
            Triple("Live shows", R.id.ivSectionMore, listOf("Comedy Night", "Summer Concert Live"))
        )) {
            waitFor("row '$row' filled") {
                // The control is clicked only after the row's inner list has data.
                rowView(rows, row).takeIf { titles(it.findViewById(R.id.rvHomeListSection2)).isNotEmpty() }
            }.findViewById<android.view.View>(control).performClick()
            val list = waitFor("the full list of '$row'") {
                // Full lists from both rows stay under home, so the one whose header equals the
                // row's name is chosen.
                home.childFragmentManager.fragments.filterIsInstance<GeneralAllItemFragment2>()
                    .mapNotNull { it.view }.firstOrNull { it.findViewById<TextView>(R.id.tvTitlGeneralAll2).text.toString() == row }
            }
            waitFor("the titles of '$row'") {
                titles(list.findViewById(R.id.rvGeneralAllItem2)).sorted().takeIf { it == expected }
            }
        }
    }

    /** A menu page whose sections the server refuses shows the error layout with the server's message. */
    @Test
    fun menuPageTheServerRefusesShowsItsError() {
        val activity = MainHost.open()
        // Opens the category screen directly with MENU_ID 9; it is found in the activity's own
        // manager, not under home.
        activity.showScreen("SUB_SCREEN_CATEGORY", Bundle().apply { putString("MENU_ID", "9") })
        val page = waitFor("the error shown") {
            activity.supportFragmentManager.fragments.filterIsInstance<GeneralAllCategoryFragment>()
                .mapNotNull { it.view }.firstOrNull { it.findViewById<View>(R.id.homeErrorLayout).visibility == View.VISIBLE }
        }
        // tvErrorCode holds the message text the server sent.
        assertEquals("No such menu", page.findViewById<TextView>(R.id.tvErrorCode).text.toString())
    }
}
