package com.fpt.fpttv.data.repository

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.response.IPTVChannel
import com.fpt.fpttv.data.model.response.IPTVScheduleResponse
import com.fpt.fpttv.data.model.response.Response

/**
 * Kotlin object, so one lazily created instance. The TV channel calls the IPTV screen makes.
 */
object IPTVRepository {
    suspend fun getIPTVFavorite(): Response<List<IPTVChannel>> {
        return API.iptvService.getIPTVFavorite("3.0", AppApplication.LANGUAGE)
    }

    suspend fun getListOfChannelsBasedOnCategoryAsync(link: String): Response<List<IPTVChannel>> {
        return API.iptvService.getListOfChannelsBasedOnCategoryAsync("3.0", AppApplication.LANGUAGE, link)
    }

    /**
     * The caller passes the version and language itself.
     */
    suspend fun addFavoriteChannel(version: String, language: String, channelId: String): Response<Any> {
        return API.iptvService.addFavoriteChannel(version, language, channelId)
    }

    /**
     * month is 1-based (March is 3).
     */
    suspend fun getChannelSchedule(channelId: String, day: Int, month: Int, year: Int): Response<IPTVScheduleResponse> {
        return API.iptvService.getChannelSchedule("3.0", AppApplication.LANGUAGE, channelId, day, month, year)
    }
}
