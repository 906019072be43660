/*
 * Declares the Retrofit calls behind search and the home popup: filters, autocomplete, global
 * search, search history and the DMC filter cascade. Each suspend method fills the
 * v{version}/{language} prefix. The DMC filters take integer ids, and the actor filter is narrowed
 * by both country and menu.
 */
package com.fpt.fpttv.data.service

import com.fpt.fpttv.data.model.response.Keyword
import com.fpt.fpttv.data.model.response.Response
import com.fpt.fpttv.data.model.response.SearchFilterResponse
import com.fpt.fpttv.data.model.response.SearchInfo
import com.fpt.fpttv.data.model.response.ShowBanner
import com.fpt.fpttv.data.model.search.SearchResponseV3
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.ArrayList
import java.util.HashMap

interface HomeService {
    @GET("content/v{version}/{language}/Home/show_popup")
    suspend fun checkShowBanner(
            @Path("version") version: String,
            @Path("language") language: String
    ): Response<ShowBanner>


    @GET("content/v{version}/{language}/Home/global_search/data_filter")
    suspend fun getSearchFilter(
        @Path("version") version: String,
        @Path("language") language: String,
    ): Response<ArrayList<SearchFilterResponse>>


    /**
     * SearchInfo travels as a POST body rather than as queries, and the reply is a list of keyword
     * suggestions.
     */
    @POST("content/v{version}/{language}/Home/autocomplete")
    suspend fun getAutoComplete(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body searchInfo: SearchInfo
    ): Response<List<Keyword>>

    /**
     * The body is a free-form HashMap, so keys and value types go unchecked at compile time. The
     * converter serializes whatever the caller puts in, and the reply is parsed into
     * SearchResponseV3.
     */
    @POST("content/v{version}/{language}/Home/global_search")
    suspend fun search(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: HashMap<String, Any>
    ): Response<SearchResponseV3>


    //History
    @GET("content/v{version}/{language}/Home/history_search")
    suspend fun getSearchHistory(
        @Path("version") version: String,
        @Path("language") language: String
    ): Response<List<String>>

    @HTTP(method = "DELETE", path = "content/v{version}/{language}/Home/history_search_all", hasBody = true)
    suspend fun deleteAllHistory(
        @Path("version") version: String,
        @Path("language") language: String
    ): Response<Any>

    @GET("content/v{version}/{language}/DMC/data_filter")
    suspend fun getDMCFilter(
        @Path("version") version: String,
        @Path("language") language: String
    ): Response<ArrayList<SearchFilterResponse>>

    @GET("content/v{version}/{language}/DMC/country/data_filter")
    suspend fun getCountryDMCFilter(
        @Path("version") version: String,
        @Path("language") language: String,
        @Query("menu_id")
        menuId: Int
    ): Response<ArrayList<SearchFilterResponse>>

    /**
     * country and menu_id are non-null Ints, so both are always sent. The country list itself
     * comes from getCountryDMCFilter, which takes only menu_id.
     */
    @GET("content/v{version}/{language}/DMC/actor/data_filter")
    suspend fun getActorDMCFilter(
        @Path("version") version: String,
        @Path("language") language: String,
        @Query("country")
        country: Int,
        @Query("menu_id")
        menuId: Int
    ): Response<ArrayList<SearchFilterResponse>>

}
