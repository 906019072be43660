/*
 * Handles taps on channel rows in the landscape list. The tapped channel, which may be null, goes
 * to playChannel with true, and then the landscape container is hidden. The element, long-click
 * and sub-item callbacks are empty, so those gestures do nothing here.
 */
package com.fpt.fpttv.ui.iptv

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.extension.invisible
import com.fpt.fpttv.data.model.entity.IPTVChannelEntity
import vn.belvelin.truyenhinh.foxy.R

class IPTVFragmentv3LandscapeItemClick(private val fragment: IPTVFragmentv3) : RVClickListener<IPTVChannelEntity> {
    override fun onItemClick(position: Int, data: IPTVChannelEntity?) {
        fragment.tvViewModel.playChannel(data, true)
        fragment.requireView().findViewById<ConstraintLayout>(R.id.containerLandScape).invisible()
    }

    override fun onItemElementClick(position: Int, data: IPTVChannelEntity?) {

    }

    override fun onSecondElementClick(position: Int, data: IPTVChannelEntity?) {

    }

    override fun onThirdElementClick(position: Int, data: IPTVChannelEntity?, view: View) {

    }

    override fun onItemLongClick(position: Int, data: IPTVChannelEntity?) {

    }

    override fun onSubItemClick(position: Int, bundle: Bundle?, code: Int) {

    }

    override fun onSubItemClick(position: Int, data: IPTVChannelEntity?, code: Int) {

    }
}
