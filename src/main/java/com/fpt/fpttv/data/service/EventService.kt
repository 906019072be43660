/*
 * Fetches one event's detail through a Retrofit suspend call, with version, language and the event
 * id filled into the path.
 */
package com.fpt.fpttv.data.service

import com.fpt.fpttv.data.model.response.EventDetail

import retrofit2.http.GET
import retrofit2.http.Path

interface EventService {

    @GET("content/v{version}/{language}/Event/detail/{id}")
    suspend fun getEventDetail(
        @Path("version") version: String,
        @Path("language") language: String,
        @Path("id") itemId: String
    ): com.fpt.fpttv.data.model.response.Response<EventDetail>

}
