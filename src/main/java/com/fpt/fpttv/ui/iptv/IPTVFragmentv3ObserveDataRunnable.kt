/*
 * When run, moves focus to the channel list in both the portrait and landscape layouts of the
 * observer's fragment.
 */
package com.fpt.fpttv.ui.iptv

import com.fpt.fpttv.data.model.entity.IPTVChannelEntity

class IPTVFragmentv3ObserveDataRunnable(private val observer: IPTVFragmentv3ObserveData2, private val it: List<IPTVChannelEntity>) :
    Runnable {
    override fun run() {
        observer.fragment.focusChannelList()
        observer.fragment.focusChannelListLandscape()
    }
}
