/*
 * Hides the landscape container on click and calls play only when isPlay is false, so a true flag
 * leaves playback untouched.
 */
package com.fpt.fpttv.ui.iptv

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.fpt.fpttv.classes.util.extension.invisible
import vn.belvelin.truyenhinh.foxy.R

class IPTVFragmentv3LandscapeClick(private val fragment: IPTVFragmentv3) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.requireView().findViewById<ConstraintLayout>(R.id.containerLandScape).invisible()
        if (!fragment.isPlay)
            fragment.play()
    }
}
