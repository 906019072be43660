/*
 * Fetches the favourite channels and updates whether the playing channel is among them. It can
 * also post the visible ones to the screen. Any non-success result clears the screen list and
 * reports the empty-favourite message.
 */
package com.fpt.fpttv.ui.iptv

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import java.util.ArrayList
import timber.log.Timber
import vn.belvelin.truyenhinh.foxy.R

internal suspend fun IPTVViewModelv3.loadFavouriteChannelList(isLoadListToScreen: Boolean) {
    val response = iPTVRepository.getIPTVFavorite()
    Timber.d("response: $response")
    if (response.result != 1) {
        channelsListOnScreen.postValue(ArrayList())
        postErrorDialog(BaseDaggerActivity_MembersInjector.getString(R.string.title_error_empty_IPTV_favorite))
        return
    }
    // A null body counts as no favourites, so the flag becomes false and the empty message is
    // shown.
    val channelList = response.data ?: ArrayList()
    val listId = channelList.map { chl -> chl.channelId }
    // This check uses every returned id, including channels that isShow later hides.
    isCurrentChannelIsFavorite.postValue(listId.contains(currentPlayChannelNoTimeShift?.channelId))
    val listFavourite = channelList.map { chl -> BaseDaggerActivity_MembersInjector.toItemIPTVChannel(chl) }.filter { chl -> chl.isShow }
    Timber.d("list favorite: $listFavourite")
    if (isLoadListToScreen) channelsListOnScreen.postValue(listFavourite)
    // The empty message appears even when isLoadListToScreen is false.
    if (listFavourite.isEmpty()) {
        postErrorDialog(BaseDaggerActivity_MembersInjector.getString(R.string.title_error_empty_IPTV_favorite))
    }
}
