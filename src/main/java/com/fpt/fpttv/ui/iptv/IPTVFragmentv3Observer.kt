/*
 * Reacts to boolean updates for the IPTV screen, with id choosing which view of the fragment to
 * change. Each branch casts the new value to Boolean, so a null or non-Boolean value throws.
 * requireView also throws if the fragment has no view.
 */
package com.fpt.fpttv.ui.iptv

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.fpt.fpttv.classes.util.extension.invisible
import com.fpt.fpttv.classes.util.extension.visible
import vn.belvelin.truyenhinh.foxy.R

class IPTVFragmentv3Observer(private val id: Int, private val capture: IPTVFragmentv3) : Observer<Any> {
    override fun onChanged(newValue: Any?) {
        when (id) {
            0 -> {
                val isInternetConnected = newValue as Boolean
                // true makes the internet banner visible and false hides it.
                if (isInternetConnected) {
                    capture.requireView().findViewById<ConstraintLayout>(R.id.internetBanner).visible()
                } else {
                    capture.requireView().findViewById<ConstraintLayout>(R.id.internetBanner).invisible()
                }
            }
            1 -> {
                val isFavorite = newValue as Boolean
                // Switches the favorite button between two image resources.
                if (isFavorite) {
                    capture.requireView().findViewById<ImageView>(R.id.addToFavorite).setImageResource(2131231038)
                } else {
                    capture.requireView().findViewById<ImageView>(R.id.addToFavorite).setImageResource(2131231099)
                }
            }
            2 -> {
                val isRequire = newValue as Boolean
                // Focus is requested only when the flag is true and the on-screen channel list
                // holds a value; otherwise focus stays where it is.
                if (isRequire && capture.tvViewModel.channelsListOnScreen.value != null)
                    capture.focusChannelList()
            }
            3 -> {
                val isRequire = newValue as Boolean
                // Same rule as above, applied to the on-screen schedule list.
                if (isRequire && capture.tvViewModel.scheduleListOnScreen.value != null)
                    capture.focusScheduleList()
            }
        }

    }

}
