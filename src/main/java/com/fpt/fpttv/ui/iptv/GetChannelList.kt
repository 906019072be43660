/*
 * Loads the channel list and converts each item to an IPTVChannelEntity. It starts playback of the
 * channel id saved in shared preferences, or the first channel when that id is absent or marked as
 * none. It then rebuilds mapChannel by channel id and posts the list or an error flag.
 */
package com.fpt.fpttv.ui.iptv

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.entity.IPTVChannelEntity
import java.util.ArrayList

suspend fun IPTVViewModelv3.getChannelList() {
    val res = API.iptvService.getIPTVList("3.0", AppApplication.LANGUAGE)
    if (res.result == 1) {
        res.data?.apply {
            // Null items return without touching errorLoad or mapChannel.
            if (this.items == null) {
                return@apply
            }
            this.items?.let { fullChannelList ->
                val temp = ArrayList<IPTVChannelEntity>()
                var isContain = false
                // The default is an empty string when no id has been saved.
                val latestChannel = AppConfig.INSTANCE.sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_LAST_CHANNEL_PLAY", "")

                fullChannelList.forEach { itemIPTVChannel ->

                    val channel = BaseDaggerActivity_MembersInjector.toItemIPTVChannel(itemIPTVChannel)
                    // If several channels share the saved id, playChannel runs once for each.
                    if (channel.channelId == latestChannel) {
                        isContain = true
                        playChannel(channel)
                    }
                    temp.add(channel)
                }

                // With 5 channels and a saved id matching none, temp[0] plays. An empty list plays
                // nothing.
                if ((latestChannel == "NO_LAST_CHANNEL" || !isContain) && temp.isNotEmpty()) {
                    playChannel(temp[0])
                }

                // When ids repeat, toMap keeps the last channel for that id.
                mapChannel = temp.map {
                    it.channelId to it
                }.toMap()

                // An empty response still clears mapChannel before the error is flagged.
                if (temp.isEmpty()) {
                    errorLoad.postValue(true)
                } else {
                    channelsListOnScreen.postValue(temp)
                    errorLoad.postValue(false)
                }
            }
        }

    } else {
        postError(res.error?.message)
        errorLoad.postValue(true)
    }
}
