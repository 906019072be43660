/*
 * Handles two clicks on GlobalSearchFragmentV3: id 0 deletes the saved search history and empties
 * its list, and id 1 clears the filter and reruns the search.
 */
package unnamed

import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.data.model.entity.SearchKeyEntity
import com.fpt.fpttv.ui.search.GlobalSearchFragmentV3

import vn.belvelin.truyenhinh.foxy.R

class SearchHistoryClickListener (private val id: Int, private val capture: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            0 -> {
                capture as GlobalSearchFragmentV3
                capture.viewModel.deleteAllHistory()
                // The unchecked cast throws if rv_searchKey holds an adapter of another type, or a
                // null one. Clearing it here removes the shown keys right away, before the history
                // section is hidden.
                val adapter =
                    capture.requireView().findViewById<RecyclerView>(R.id.rv_searchKey).adapter as BindableAdapter<SearchKeyEntity>
                adapter.clearData()
                capture.showSearchHistory(false)
            }

            1 -> {
                capture as GlobalSearchFragmentV3
                capture.clearFilter()
                // The rerun takes the current text of txtSearch as the query and passes an empty
                // string as the second argument.
                capture.performSearch(capture.requireView().findViewById<EditText>(R.id.txtSearch).text.toString(), "")
            }

        }
    }
}
