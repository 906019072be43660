/*
 * Routes a click to one of four BaseEditListFragment actions picked by the constructor id: toggle
 * edit mode, open the confirm dialog with true or false, or remove the fragment; any other id
 * throws NullPointerException.
 */
package unnamed

import android.view.View

import com.fpt.fpttv.classes.adapter.SelectAdapter
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.ui.profile.BaseEditListFragment

class BaseEditListFragmentClickListener(
    private val id: Int,
    private val capture: Any,
) : View.OnClickListener {
    override fun onClick(it: View) {
        when (id) {
            0 -> {
                (capture as BaseEditListFragment).changeEditMode(!capture.mEditMode)
                // The size check comes first so an empty list never reaches index 0, and only a
                // SelectItem in the first row is re-selected after the toggle.
                if (capture.mAdapter.listData.size > 0 && capture.mAdapter.listData[0] is SelectAdapter.SelectItem)
                    capture.changeSelect(
                        0,
                        capture.mAdapter.listData[0] as SelectAdapter.SelectItem
                    )

            }
            1 -> {
                (capture as BaseEditListFragment).showConfirmDialog(true)
            }
            2 -> {
                // With nothing selected, this click does nothing.
                if ((capture as BaseEditListFragment).mAdapter.selectedList.size > 0) {
                    capture.showConfirmDialog(false)
                }
            }
            3 -> {
                (capture as BaseEditListFragment).remove(capture)
            }
            else -> throw NullPointerException()
        }
    }
}
