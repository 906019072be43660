/*
 * Builds a SearchFilterView in a bare Robolectric activity and feeds it one group made by
 * responseToSearchFilter from a server-style response. It then taps items in rvFilter and reads
 * back getFilterMap, which maps the group's key_query to the chosen item's id, and getSelectTitle.
 */
package com.fpt.fpttv.ui.search

import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.data.model.response.SeachFilterItem
import com.fpt.fpttv.data.model.response.SearchFilterResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import vn.belvelin.truyenhinh.foxy.R

/**
 * The search filter panel: the server's filter groups are shown, a tap selects an item, and the
 * filter map and summary title then carry that choice; a second tap clears it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SearchFilterViewTest {

    @Test
    fun tapSelectsFilterAndFillsTheQuery() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The theme is applied before the view is built on the next line, so the view's layout
        // resolves its themed attributes from the app theme.
        activity.setTheme(R.style.AppTheme)
        val filterView = SearchFilterView(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(filterView)

        val groups = responseToSearchFilter(arrayListOf(
            SearchFilterResponse(
                id = "1", key_query = "Country", title = "Quốc gia",
                items = listOf(SeachFilterItem("84", "Việt Nam"), SeachFilterItem("82", "Hàn Quốc"))
            )
        ))
        filterView.showData(groups)
        // Runs what showData queued on the main looper, so the adapter holds the items before any
        // holder is looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val rvFilter = filterView.findViewById<RecyclerView>(R.id.rvFilter)
        // A RecyclerView that was never measured or laid out has no view holders. Laying it out at
        // 1080 by 400 binds the rows, so findViewHolderForAdapterPosition has something to return.
        rvFilter.measure(0, 0)
        rvFilter.layout(0, 0, 1080, 400)
        // Position 1 is the second item, id "82" titled "Hàn Quốc". The expected map pairs that id
        // with the group's key_query "Country".
        rvFilter.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        assertEquals(mapOf("Country" to "82"), filterView.getFilterMap())
        assertEquals("Hàn Quốc", filterView.getSelectTitle())

        // A second tap on the selected item removes its entry, rather than leaving the key with an
        // empty value.
        rvFilter.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(emptyMap<String, String>(), filterView.getFilterMap())
    }
}
