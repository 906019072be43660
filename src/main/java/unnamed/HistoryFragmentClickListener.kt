/*
 * Handles two edit-mode actions on a history fragment whose items are grouped into menu sections.
 * Case 0 flips select-all for each section and sets every followed item's editMode to match, 1 for
 * selected and 2 for deselected. It then refreshes the adapter and the count title. Case 1
 * collects the selected items of all sections into the fragment's deleteList. If that list is
 * non-empty, it shows a confirmation dialog whose confirm action is ConfirmDialogCallback.
 */
package unnamed

import android.view.View
import com.fpt.fpttv.classes.util.extension.showAlertDialog
import com.fpt.fpttv.ui.profile.HistoryFragment
import com.fpt.fpttv.ui.profile.ConfirmDialogCallback
import vn.belvelin.truyenhinh.foxy.R

class HistoryFragmentClickListener(
    private val caseId: Int,
    private val target: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (caseId) {
            0 -> (target as HistoryFragment).apply {
                for (item in listMenuSection) {
                    // Each section flips on its own, so a section already fully selected becomes
                    // deselected while the other sections become selected.
                    item.isSelectAll = !item.isSelectAll
                    item.dataMenu.listFollow.forEach { m ->
                        when (item.isSelectAll) {
                            // 1 - select; 2 - deselect
                            true -> {
                                m.editMode = 1
                            }
                            else -> {
                                m.editMode = 2
                            }
                        }
                    }
                }
                sectionAdapter.notifyDataSetChanged()
                updateCountTitle()
            }
            1 -> (target as HistoryFragment).apply {
                // Clearing first keeps items gathered by an earlier press from being counted
                // twice.
                deleteList.clear()
                listMenuSection.forEach { menu ->
                    deleteList.addAll(menu.getSelectedList())
                }
                if (deleteList.size > 0) {
                    activity!!.let { ma ->
                        ma.showAlertDialog(
                            isCancelable = true,
                            message = R.string.dialog_delete_movie_title,
                            closeTitle = R.string.dialog_delete_title,
                            cancelTitle = R.string.dialog_cancel_title,
                            closeAction = ConfirmDialogCallback
                        )
                    }
                }
            }
            else -> throw NullPointerException()
        }
    }
}
