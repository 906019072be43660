/*
 * Handles photo-source clicks on ProfileListFragment: id 0 slides the camera group down if it is
 * visible, ids 1 and 2 open the camera, and ids 3 and 4 open the gallery.
 */
package unnamed

import android.view.View

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.ui.profile.ProfileListFragment

import vn.belvelin.truyenhinh.foxy.R

class ProfileCameraClickListener (private val id: Int, private val capture: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            0 -> {
                capture as ProfileListFragment
                // The visibility check keeps slideDown from running on a group that is already
                // hidden or gone.
                if (capture.requireView().findViewById<View>(R.id.groupCamera).visibility == View.VISIBLE)
                    BaseDaggerActivity_MembersInjector.slideDown(
                        capture.requireView().findViewById<View>(R.id.groupCamera),
                        capture.requireActivity())
            }

            // Ids 1 and 2 run the same call, as do ids 3 and 4, so separate views can share one
            // action.
            1 -> {
                capture as ProfileListFragment
                capture.openCamera()
            }

            2 -> {
                capture as ProfileListFragment
                capture.openCamera()
            }

            3 -> {
                capture as ProfileListFragment
                capture.openGallery()
            }

            4 -> {
                capture as ProfileListFragment
                capture.openGallery()
            }

        }
    }
}
