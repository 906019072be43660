/*
 * Serves seven views of ProfileFragment with one listener class, choosing the action by the id
 * given at construction: notifications, opening or closing the camera panel, camera or gallery.
 * The fragment is held as Any and cast to ProfileFragment on each click, so any other object
 * throws ClassCastException. An id outside 0 to 6 does nothing.
 */
package com.fpt.fpttv.ui.profile

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.fpt.fpttv.classes.util.extension.*
import com.fpt.fpttv.ui.main.MainScreenActivity

import vn.belvelin.truyenhinh.foxy.R

@Suppress("DEPRECATION")
class ProfileFragmentClickListener(private val id: Int, private val fragment: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        val fragment = fragment as ProfileFragment
        when (id) {
            0 -> {
                fragment.navigateTo("NOTIFICATION_SCREEN")
            }
            // The header is dimmed to 0.5 even when the panel is already open; the bottom bar is
            // hidden only when the host is MainScreenActivity.
            1 -> {
                fragment.requireView().findViewById<ConstraintLayout>(R.id.layoutProfileHeader).alpha = 0.5f
                if (fragment.requireView().findViewById<View>(R.id.groupCamera).visibility != View.VISIBLE) {
                    if (fragment.activity is MainScreenActivity) (fragment.activity as MainScreenActivity).hideBottom()
                    fragment.requireView().findViewById<View>(R.id.groupCamera).isClickable = true
                    fragment.requireView().findViewById<View>(R.id.groupCamera)
                        .slideUp()

                }
            }
            // Restores full header opacity, and slides the panel down only if it is visible.
            2 -> {
                fragment.requireView().findViewById<ConstraintLayout>(R.id.layoutProfileHeader).alpha = 1f
                if (fragment.requireView().findViewById<View>(R.id.groupCamera).visibility == View.VISIBLE) {
                    fragment.requireView().findViewById<View>(R.id.groupCamera).isClickable = false
                    fragment.requireView().findViewById<View>(R.id.groupCamera)
                        .slideDown(fragment.requireContext())


                }
            }
            // Ids 3 and 4 (camera icon and text) open the camera, and ids 5 and 6 (text and icon)
            // open the gallery.
            3 -> {
            fragment.openCamera()

        }
            4 -> {
            fragment.openCamera()

        }
            5 -> {
            fragment.openGallery()

        }
            6 -> {
            fragment.openGallery()

        }
    }
}
}
