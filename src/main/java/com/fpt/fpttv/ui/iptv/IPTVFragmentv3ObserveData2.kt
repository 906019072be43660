/*
 * Observes the channel list and ignores a null list or a view that is already gone. Each adapter
 * diffs the same list with its own ChannelDiffUtil.
 */
package com.fpt.fpttv.ui.iptv

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.data.model.entity.IPTVChannelEntity
import vn.belvelin.truyenhinh.foxy.R

/**
 * Puts the channels on screen in both lists, then marks and scrolls to the playing channel once
 * the rows are laid out.
 */
class IPTVFragmentv3ObserveData2(val fragment: IPTVFragmentv3) : Observer<List<IPTVChannelEntity>> {
    override fun onChanged(it: List<IPTVChannelEntity>?) {
        val list = it ?: return
        val view = fragment.view ?: return
        (view.findViewById<RecyclerView>(R.id.rvChannel).adapter as IPTVChannelAdapter).setData(list, ChannelDiffUtil())
        (view.findViewById<RecyclerView>(R.id.rvChannelLandScape).adapter as IPTVChannelAdapter).setData(list, ChannelDiffUtil())
        // Posted to the view's queue, so the focus step runs after both setData calls have
        // returned.
        view.post(IPTVFragmentv3ObserveDataRunnable(this, list))
    }
}
