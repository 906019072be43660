/*
 * Maps an integer id to one action on the DownloadCenterFragment passed as capture: toggling edit
 * mode, confirming with true, confirming with false when something is selected, or opening the
 * download settings screen. Any other id throws KotlinNullPointerException, and a capture of
 * another type throws ClassCastException.
 */
package com.fpt.fpttv.ui.offline

import android.view.View
import com.fpt.fpttv.classes.util.extension.navigateTo

class DownloadCenterClickListener(val id: Int, private val capture: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            0 -> {
                // Change edit mode
                (capture as DownloadCenterFragment).changeEditMode(!capture.mEditMode)
            }

            1 -> {
                (capture as DownloadCenterFragment).showConfirmDialog(true)
            }

            2 -> {
                val it = capture as DownloadCenterFragment
                // With nothing selected, the click does nothing.
                if (it.mAdapter.getSelectedList().size > 0) {
                    it.showConfirmDialog(false)
                }
            }

            3 -> {
                (capture as DownloadCenterFragment).navigateTo("SETTING_DOWLOAD")
            }
            else -> throw KotlinNullPointerException()
        }
    }
}
