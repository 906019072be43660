/*
 * Drives a listing fragment's buttons by caseId: 0 removes the fragment itself, 1 opens a
 * FilterFragment inside containerFilter, and 2 calls clearFilter. The filter gets the listing's
 * menu, section and app-name values as arguments and the listing as its listener. The listing also
 * keeps it in fragmentFilter, so both sides hold a reference to each other.
 */
package unnamed

import android.os.Bundle
import android.view.View
import com.fpt.fpttv.ui.filter.FilterFragment
import com.fpt.fpttv.ui.general.GeneralAllItemFragment2
import vn.belvelin.truyenhinh.foxy.R

class GeneralAllItemClickListener(
    private val caseId: Int,
    private val target: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (caseId) {
            0 -> (target as GeneralAllItemFragment2).apply {
                // The safe calls mean that a null fragmentManager skips the removal silently
                // instead of throwing.
                fragmentManager?.beginTransaction()?.remove(this)?.commit()
            }
            1 -> (target as GeneralAllItemFragment2).apply fragment@{
                childFragmentManager.beginTransaction().apply {
                    val fragment = FilterFragment().also {
                        Bundle().also { b ->
                            b.putString("MENU_ID", _menuId)
                            b.putString("SECTION_ID", _sectionId)
                            b.putString("AppName", _appName)
                        }.apply {
                            it.arguments = this
                        }
                        it.listener = this@fragment
                    }
                    this@fragment.fragmentFilter = fragment
                    add(R.id.containerFilter, fragment)
                }.commit()
            }
            2 -> (target as GeneralAllItemFragment2).clearFilter()
            else -> throw NullPointerException()
        }
    }
}
