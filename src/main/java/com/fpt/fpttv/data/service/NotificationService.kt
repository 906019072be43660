/*
 * Declares the Retrofit calls for notifications, whose paths start with notification/ instead of
 * content/. It covers an unread check, a list paged by index and page_size, detail by item id, and
 * status update, deletion and voting. Mark-read and delete both take a BodyNotification.
 */
package com.fpt.fpttv.data.service

import com.fpt.fpttv.data.model.response.Response
import com.fpt.fpttv.ui.notification.model.BodyNotification
import com.fpt.fpttv.ui.notification.model.ItemNotifiCationResponse
import com.fpt.fpttv.ui.notification.model.NotificationResponse
import com.fpt.fpttv.ui.notification.model.NotificationUnReadResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface NotificationService {
    //check for unread notification
    @GET("notification/v{version}/{language}/Notification/check/unread")
    suspend fun checkUnreadNotification(
            @Path("version") version: String,
            @Path("language") language: String
    ): Response<NotificationUnReadResponse>

    //get notification detail
    @GET("notification/v{version}/{language}/Notification/detail/{itemId}")
    suspend fun getNotificationDetail(
            @Path("version") version: String,
            @Path("language") language: String,
            @Path("itemId") itemid: String
    ): Response<ItemNotifiCationResponse>

    //get list notification
    @GET("notification/v{version}/{language}/Notification/list_notification")
    suspend fun getListNotification(
            @Path("version") version: String,
            @Path("language") language: String,
            @Query("index") index: Int,
            @Query("page_size") page_size: Int
    ): Response<NotificationResponse>

    /**
     * BodyNotification is sent as the POST body; the same body type drives deleteNotification.
     */
    @POST("notification/v{version}/{language}/Notification/update/status")
    suspend fun markReadNotification(
            @Path("version") version: String,
            @Path("language") language: String,
            @Body body: BodyNotification,
    ): Response<Any>

    @HTTP(method = "DELETE", path = "notification/v{version}/{language}/Notification/delete", hasBody = true)
    suspend fun deleteNotification(
            @Path("version") version: String,
            @Path("language") language: String,
            @Body body: BodyNotification
    ): Response<Any>

    /**
     * A GET that carries a vote in the path: itemId and actionType are both percent-encoded
     * segments, and the payload comes back untyped.
     */
    @GET("notification/v{version}/{language}/Notification/vote/{itemId}/{actionType}")
    suspend fun voteNotification(
            @Path("version") version: String,
            @Path("language") language: String,
            @Path("itemId") itemid: String,
            @Path("actionType") actionType: String
    ): Response<Any>
}
