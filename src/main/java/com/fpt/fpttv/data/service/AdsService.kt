/*
 * Fetches the open-app advertisement with one Retrofit suspend call, with version and language
 * filled into its relative content path.
 */
package com.fpt.fpttv.data.service

import com.fpt.fpttv.data.model.response.OpenAdsResponse
import com.fpt.fpttv.data.model.response.Response

import retrofit2.http.GET
import retrofit2.http.Path

interface AdsService {

    @GET("content/v{version}/{language}/Advertisement/open_app")
    suspend fun getOpenAds(
        @Path("version") version: String,
        @Path("language") language: String,
    ): Response<OpenAdsResponse>

}
