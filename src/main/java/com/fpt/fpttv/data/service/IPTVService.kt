/*
 * Declares the Retrofit calls for live TV channels: categories, channel lists, favorite channels,
 * search, autocomplete and per-day broadcast schedules. Most paths begin with a slash and resolve
 * from the host root. The favorite list, add, remove and schedule paths are relative to the base
 * URL's path. A favorite is added with a POST and removed with a DELETE on the same URL, keyed by
 * channel id.
 */
package com.fpt.fpttv.data.service

import com.fpt.fpttv.data.model.request.Search
import com.fpt.fpttv.data.model.response.AutoCompleteItem
import com.fpt.fpttv.data.model.response.IPTVCategoryResponse
import com.fpt.fpttv.data.model.response.IPTVChannel
import com.fpt.fpttv.data.model.response.IPTVChannelResponse
import com.fpt.fpttv.data.model.response.IPTVScheduleResponse
import com.fpt.fpttv.data.model.response.Response
import com.fpt.fpttv.data.model.response.Schedule
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface IPTVService {
    /**
     * Posts the same Search body as searchChannel but returns suggestion items, whereas
     * searchChannel returns schedules.
     */
    @POST("/content/v{version}/{language}/IPTV/TV_autocomplete")
    suspend fun autoComplete(
            @Path("version") version: String,
            @Path("language") language: String,
            @Body searchInfo: Search
    ): Response<List<AutoCompleteItem>>

    @GET("/content/v{version}/{language}/IPTV/categories")
    suspend fun getCategoriesList(
            @Path("version") version: String,
            @Path("language") language: String
    ): Response<IPTVCategoryResponse>

    //IPTV
    @GET("/content/v{version}/{language}/IPTV/channel")
    suspend fun getIPTVList(
            @Path("version") version: String,
            @Path("language") language: String
    ): Response<IPTVChannelResponse>

    @POST("/content/v{version}/{language}/IPTV/TV_search")
    suspend fun searchChannel(
            @Path("version") version: String,
            @Path("language") language: String,
            @Body searchInfo: Search
    ): Response<List<Schedule>>

    @GET("content/v{version}/{language}/IPTV/favorite")
    suspend fun getIPTVFavorite(
            @Path("version") version: String,
            @Path("language") language: String
    ): Response<List<IPTVChannel>>

    /**
     * The whole link fills one path segment. Retrofit percent-encodes it, so a slash inside link
     * becomes %2F and does not create a deeper path.
     */
    @GET("/content/v{version}/{language}/IPTV/{categoryLink}")
    suspend fun getListOfChannelsBasedOnCategoryAsync(
        @Path("version") version: String,
        @Path("language") language: String,
        @Path("categoryLink") link: String
    ): Response<List<IPTVChannel>>


    /**
     * A POST with no body; the channel id alone identifies the favorite.
     */
    @POST("content/v{version}/{language}/IPTV/favorite/{channel_id}")
    suspend fun addFavoriteChannel(
            @Path("version") version: String,
            @Path("language") language: String,
            @Path("channel_id")
            channelId: String
    ): Response<Any>

    @DELETE("content/v{version}/{language}/IPTV/favorite/{channel_id}")
    suspend fun deleteFavoriteChannel(
            @Path("version") version: String,
            @Path("language") language: String,
            @Path("channel_id")
            channelId: String
    ): Response<Any>

    /**
     * The day is split into three non-null Int queries, day, month and year. Each is always sent,
     * and no range check is made here, so the values reach the server as given.
     */
    @GET("content/v{version}/{language}/IPTV/broadcast_schedule/{channel_id}")
    suspend fun getChannelSchedule(
            @Path("version") version: String,
            @Path("language") language: String,
            @Path("channel_id")
            channelId: String,
            @Query("day")
            day: Int,
            @Query("month")
            month: Int,
            @Query("year")
            year: Int
    ): Response<IPTVScheduleResponse>

}
