package com.fpt.fpttv.data.repository

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.other.BodyGetLink
import com.fpt.fpttv.data.model.response.DownloadMoreItem
import com.fpt.fpttv.data.model.response.ItemPreview2
import com.fpt.fpttv.data.model.response.Response
import com.fpt.fpttv.data.model.response.ResponseFavoriteStatus
import com.fpt.fpttv.data.model.response.ResponseGetLink
import com.fpt.fpttv.data.model.response.Section2

/**
 * Every call sends version "3.0" and AppApplication.LANGUAGE and returns the Response unchecked,
 * so callers must look at result themselves.
 */
object GeneralRepository {
    suspend fun getSectionGeneral(
        menuId: String,
        channelId: String,
        page: Int? = null,
        pageSize: Int? = null,
        filter: Map<String, String> = HashMap()
    ): Response<List<Section2<ItemPreview2>>> {
        // A null page or pageSize becomes 0 or 30 here, so the service always gets both.
        return API.generalService.getSectionGeneral(
            version = "3.0",
            deviceType = AppApplication.LANGUAGE,
            menuId = menuId,
            channelId = channelId,
            page = page ?: 0,
            pageSize = pageSize ?: 30,
            filter = filter
        )
    }

    suspend fun getSection2(
        menuId: String,
        loadInfo: Boolean,
        page: Int? = null,
        pageSize: Int? = null,
        filter: Map<String, String> = HashMap()
    ): Response<List<Section2<ItemPreview2>>> {
        // Unlike getSectionGeneral, a null page or pageSize is passed on as null.
        return API.generalService.getSection2(
            version = "3.0",
            deviceType = AppApplication.LANGUAGE,
            menuId = menuId,
            loadInfo = loadInfo,
            page = page,
            pageSize = pageSize,
            filter = filter
        )
    }

    /**
     * Follow and favorite each have an add and a delete call taking the same channelId and
     * detailId pair.
     */
    suspend fun postFollow(channelId: String, detailId: String): Response<Any> {
        return API.generalService.addFollow(
            version = "3.0",
            deviceType = AppApplication.LANGUAGE,
            channelId = channelId,
            detailId = detailId
        )
    }

    suspend fun postFavorite(channelId: String, detailId: String): Response<Any> {
        return API.generalService.addFavorite(
            version = "3.0",
            deviceType = AppApplication.LANGUAGE,
            channelId = channelId,
            detailId = detailId
        )
    }

    suspend fun deleteFollow(channelId: String, detailId: String): Response<Any> {
        return API.generalService.deleteFollow(
            version = "3.0",
            deviceType = AppApplication.LANGUAGE,
            channelId = channelId,
            detailId = detailId
        )
    }

    suspend fun deleteFavorite(channelId: String, detailId: String): Response<Any> {
        return API.generalService.deleteFavorite(
            version = "3.0",
            deviceType = AppApplication.LANGUAGE,
            channelId = channelId,
            detailId = detailId
        )
    }

    suspend fun getCheckFavorite(
        channelId: String,
        detailId: String
    ): Response<ResponseFavoriteStatus> {
        // The service names this parameter itemId, and detailId is passed to it as is.
        return API.generalService.getCheckFavorite(
            version = "3.0",
            deviceType = AppApplication.LANGUAGE,
            channelId = channelId,
            itemId = detailId
        )
    }

    suspend fun getDownloadItem(
        page: Int,
        pageSize: Int,
        loadInfo: Boolean,
        filter: HashMap<String, String>
    ): Response<List<Section2<DownloadMoreItem>>> {
        // Keys are matched exactly. A missing key sends "", and any other entries in filter are
        // ignored.
        val menuId = filter["Menu_ID"] ?: ""
        val country = filter["Country"] ?: ""
        val actor = filter["Actor"] ?: ""
        return API.generalService.getDownloaditems(
            "3.0",
            AppApplication.LANGUAGE,page, pageSize, loadInfo, menuId, country, actor
        )
    }

    suspend fun getLink(
        body: BodyGetLink
    ): Response<ResponseGetLink>{
        return API.generalService.getLink(
            "3.0",
            AppApplication.LANGUAGE,
            body
        )
    }

    /**
     * All optional arguments are forwarded as given, null included, and no defaults are applied
     * here.
     */
    suspend fun getRelatedDetailVideo(
        channelId: String,
        itemId: String,
        page: Int? = null,
        pageSize: Int? = null,
        loadInfo: Boolean? = null
    ): Response<List<Section2<ItemPreview2>>> {
        return API.generalService.getRelatedDetailVideo(
            version = "3.0",
            deviceType = AppApplication.LANGUAGE,
            channelId = channelId,
            itemId = itemId,
            page = page,
            pageSize = pageSize,
            loadInfo = loadInfo
        )
    }

    /**
     * Same as getRelatedDetailVideo, plus sort, which is also forwarded as given.
     */
    suspend fun getRelatedDetailLike(
        channelId: String,
        itemId: String,
        sort: String? = null,
        page: Int? = null,
        pageSize: Int? = null,
        loadInfo: Boolean? = null
    ): Response<List<Section2<ItemPreview2>>> {
        return API.generalService.getRelatedDetailLike(
            version = "3.0",
            deviceType = AppApplication.LANGUAGE,
            channelId = channelId,
            itemId = itemId,
            sort = sort,
            page = page,
            pageSize = pageSize,
            loadInfo = loadInfo
        )
    }

}
