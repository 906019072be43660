/*
 * Declares the Retrofit calls for VOD detail and its season listing, both keyed by menu id and vod
 * id in the path.
 */
package com.fpt.fpttv.data.service

import com.fpt.fpttv.data.model.response.ItemPreview2
import com.fpt.fpttv.data.model.response.Response
import com.fpt.fpttv.data.model.response.Section2
import com.fpt.fpttv.data.model.response.VOD
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface VODService {
    @GET("content/v{version}/{language}/VOD/{menu_id}/detail/{vod_id}")
    suspend fun getVODDetail(
        @Path("version")
        version: String,
        @Path("language")
        language: String,
        @Path("menu_id")
        menuId: String,
        @Path("vod_id")
        vodId: String
    ): Response<VOD>

    /**
     * Season items come back as sections of ItemPreview2. index, pageSize and isMore are nullable,
     * and each is left out of the URL when null.
     */
    @GET("content/v{version}/{language}/VOD/{menu_id}/detail/season/{vod_id}")
    suspend fun getVODDetailSeason(
        @Path("version")
        version: String,
        @Path("language")
        language: String,
        @Path("menu_id")
        menuId: String,
        @Path("vod_id")
        vodId: String,
        @Query("index")
        index: Int?,
        @Query("page_size")
        pageSize: Int?,
        @Query("is_more")
        isMore: Boolean?
    ): Response<List<Section2<ItemPreview2>>>
}
