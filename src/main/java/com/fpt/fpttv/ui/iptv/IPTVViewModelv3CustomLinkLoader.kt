/*
 * Loads the channel ids behind a link and shows only those channels already held in mapChannel,
 * kept in mapChannel's order. A failed request clears channelsListOnScreen and shows an error
 * dialog. When nothing matches, the empty-favourite message is shown and the empty list is still
 * posted.
 */
package com.fpt.fpttv.ui.iptv

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import java.util.ArrayList
import vn.belvelin.truyenhinh.foxy.R

internal suspend fun IPTVViewModelv3.loadCustomLinkChannels(link: String, linkType: String) {
    val response = iPTVRepository.getListOfChannelsBasedOnCategoryAsync(link)
    if (response.result != 1) {
        channelsListOnScreen.postValue(ArrayList())
        postErrorDialog(response.error?.message)
        return
    }
    // A null body returns without posting, leaving the screen list unchanged.
    val iptvChannelList = response.data ?: return
    val iptvList1 = iptvChannelList.map { chlItem -> chlItem.channelId }
    // Ids returned by the server that are absent from mapChannel are dropped without notice.
    val channelsList = mapChannel.filterKeys { key -> iptvList1.contains(key) }
    val listShow = channelsList.values.toList()
    if (listShow.isNotEmpty()) {
        if (linkType == "1") {
            isCurrentChannelIsFavorite.postValue(iptvList1.contains(currentPlayChannelNoTimeShift?.channelId))
        }
    } else postErrorDialog(BaseDaggerActivity_MembersInjector.getString(R.string.title_error_empty_IPTV_favorite))
    channelsListOnScreen.postValue(listShow)
}
