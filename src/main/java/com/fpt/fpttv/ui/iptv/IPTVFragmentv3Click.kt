/*
 * Routes clicks on the IPTV screen to one of four actions, chosen by id. Every action works
 * through the captured fragment and its tvViewModel. The two navigation actions pause playback
 * before they leave the screen. Any other id does nothing.
 */
package com.fpt.fpttv.ui.iptv

import android.view.View
import com.fpt.fpttv.classes.util.extension.navigateTo

// id selects the action: 0 search, 1 expanded filter list, 2 toggle favorite, 3 reload channels and categories
class IPTVFragmentv3Click(private val id: Int, private val capture: IPTVFragmentv3) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (id) {
            0 -> {
                capture.pause()
                capture.navigateTo("IPTV_SEARCH_FRAGMENT")
            }
            1 -> {
                capture.pause()
				// Playback is paused even when categories are null, and in that case no navigation
				// follows.
				if (capture.tvViewModel.categoriesList.value != null) capture.navigateTo("IPTV_EXPAND_FILTER_LIST")
            }
            2 -> {
                val currentChannel = capture.tvViewModel.currentPlayChannelNoTimeShift
                val channelId = currentChannel?.channelId
                // Without a current channel id, the favorite click does nothing.
                if (channelId != null) {
                    val isFavorite = capture.tvViewModel.isCurrentChannelIsFavorite.value
                    // A null favorite state counts as not favorite, so the channel gets added.
                    if (isFavorite == true) {
                        capture.tvViewModel.run { async { removeFavoriteChannel(channelId) } }
                    } else {
                        capture.tvViewModel.addFavoriteChannel(channelId)
                    }
                }
            }
            3 -> {
                capture.tvViewModel.run {
                    // Only the channel list load gets a ChannelListErrorHandler; the categories
                    // load runs without one.
                    async(ChannelListErrorHandler(this)) { getChannelList() }
                    async { getCategoriesList() }
                }
            }
        }
    }
}
