/*
 * Declares one Retrofit call that fetches sport detail by item id into ResponseDetailSport, under
 * the content/v{version}/{language} prefix.
 */
package com.fpt.fpttv.data.service

import com.fpt.fpttv.data.model.response.Response
import com.fpt.fpttv.data.model.response.ResponseDetailSport
import retrofit2.http.GET
import retrofit2.http.Path

interface SportService {
    @GET("content/v{version}/{language}/Sport/detail/{item_id}")
    suspend fun getSportDetail(
            @Path("version") version: String,
            @Path("language") language: String,
            @Path("item_id") itemId: String
    ): Response<ResponseDetailSport>
}
