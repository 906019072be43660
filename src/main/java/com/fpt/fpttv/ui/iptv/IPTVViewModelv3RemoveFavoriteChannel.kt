/*
 * Adds a suspending call to IPTVViewModelv3 that deletes a favorite channel through the IPTV
 * service. On success it clears isCurrentChannelIsFavorite. Failures post the service's error
 * message.
 */
package com.fpt.fpttv.ui.iptv

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.data.api.API
import vn.belvelin.truyenhinh.foxy.R

suspend fun IPTVViewModelv3.removeFavoriteChannel(channelId: String) {
    val response = API.iptvService.deleteFavoriteChannel("3.0", AppApplication.LANGUAGE, channelId)
    if (response.result != 1) {
        postError(response.error?.message)
    } else {
        isCurrentChannelIsFavorite.postValue(false)
        // The localized success text is also sent through postError.
        postError(BaseDaggerActivity_MembersInjector.getString(R.string.removeFavoriteIPTV))
    }
}
