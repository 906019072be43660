/*
 * A stateless object of thin forwarders to the general content service, one per endpoint. Most
 * methods send API version "3.0" and AppApplication.LANGUAGE to API.generalService and map the
 * caller's ids onto the service's parameter names. Some also fill in defaults for optional
 * arguments. getListSectionGeneral takes its version and language from the caller, and the
 * about-page methods take the service and the language from the caller. None of them checks the
 * response's result code, and any exception from the service reaches the caller, so each caller
 * reads the returned Response itself.
 */
package com.fpt.fpttv.data.repository

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.entity.BodyCheckPackage
import com.fpt.fpttv.data.model.entity.BodyGetBookmark
import com.fpt.fpttv.data.model.entity.ResponseBookmark
import com.fpt.fpttv.data.model.other.BodyGetLink
import com.fpt.fpttv.data.model.response.DownloadMoreItem
import com.fpt.fpttv.data.model.response.ItemPreview2
import com.fpt.fpttv.data.model.response.MenuCategoryFilter
import com.fpt.fpttv.data.model.response.Response
import com.fpt.fpttv.data.model.response.ResponseCheckPackage
import com.fpt.fpttv.data.model.response.ResponseFavoriteStatus
import com.fpt.fpttv.data.model.response.ResponseFollowStatus
import com.fpt.fpttv.data.model.response.ResponseGetLink
import com.fpt.fpttv.data.model.response.ResponseStatusItem
import com.fpt.fpttv.data.model.response.Section2
import com.fpt.fpttv.data.model.response.SectionTitle2
import com.fpt.fpttv.data.model.response.SecurityProtectResponse
import com.fpt.fpttv.data.service.GeneralService

object GeneralRepository {
    /**
     * The channelId argument is sent as sectionId. A null page becomes index 0 and a null pageSize
     * becomes 30, so with no arguments this asks for the first 30 entries. The filter map is
     * forwarded as queryMap and is empty by default.
     */
    suspend fun getSectionGeneral(
        menuId: String,
        channelId: String,
        page: Int? = null,
        pageSize: Int? = null,
        filter: Map<String, String> = HashMap()
    ): Response<List<Section2<ItemPreview2>>> {
        return API.generalService.getSectionGeneral(
            version = "3.0",
            language = AppApplication.LANGUAGE,
            menuId = menuId,
            sectionId = channelId,
            index = page ?: 0,
            pageSize = pageSize ?: 30,
            queryMap = filter
        )
    }

    /** The home's section titles; each section's items come from getSection2. */
    suspend fun getListSection2(): Response<List<SectionTitle2>> =
        API.generalService.getListSection2(version = "3.0", language = AppApplication.LANGUAGE)

    /**
     * Unlike getSectionGeneral, a null page or pageSize is forwarded as null rather than given a
     * default. menuId is sent as sectionId and loadInfo as is_topic.
     */
    suspend fun getSection2(
        menuId: String,
        loadInfo: Boolean,
        page: Int? = null,
        pageSize: Int? = null,
        filter: Map<String, String> = HashMap()
    ): Response<List<Section2<ItemPreview2>>> {
        return API.generalService.getSection2(
            version = "3.0",
            language = AppApplication.LANGUAGE,
            sectionId = menuId,
            is_topic = loadInfo,
            index = page,
            pageSize = pageSize,
            queryMap = filter
        )
    }

    /**
     * The add and delete methods for follow and favorite all send channelId as menuId and detailId
     * as itemId. A delete therefore takes the same pair of ids as the matching add.
     */
    suspend fun postFollow(channelId: String, detailId: String): Response<Any> {
        return API.generalService.addFollow(
            version = "3.0",
            language = AppApplication.LANGUAGE,
            menuId = channelId,
            itemId = detailId
        )
    }

    suspend fun postFavorite(channelId: String, detailId: String): Response<Any> {
        return API.generalService.addFavorite(
            version = "3.0",
            language = AppApplication.LANGUAGE,
            menuId = channelId,
            itemId = detailId
        )
    }

    suspend fun deleteFollow(channelId: String, detailId: String): Response<Any> {
        return API.generalService.deleteFollow(
            version = "3.0",
            language = AppApplication.LANGUAGE,
            menuId = channelId,
            itemId = detailId
        )
    }

    suspend fun deleteFavorite(channelId: String, detailId: String): Response<Any> {
        return API.generalService.deleteFavorite(
            version = "3.0",
            language = AppApplication.LANGUAGE,
            menuId = channelId,
            itemId = detailId
        )
    }

    suspend fun getCheckFavorite(
        channelId: String,
        detailId: String
    ): Response<ResponseFavoriteStatus> {
        // The service names the item id parameter country, and detailId is passed to it as is.
        return API.generalService.getCheckFavorite(
            version = "3.0",
            language = AppApplication.LANGUAGE,
            menu_id = channelId,
            country = detailId
        )
    }

    /**
     * Only three entries of filter are read, by the exact case-sensitive keys "Menu_ID", "Country"
     * and "Actor". A missing entry is sent as "", and any other entries are ignored.
     */
    suspend fun getDownloadItem(
        page: Int,
        pageSize: Int,
        loadInfo: Boolean,
        filter: HashMap<String, String>
    ): Response<List<Section2<DownloadMoreItem>>> {
        val menuId = filter["Menu_ID"] ?: ""
        val country = filter["Country"] ?: ""
        val actor = filter["Actor"] ?: ""
        // The arguments are positional, so their order here must match the order of the service
        // method's parameters.
        return API.generalService.getDownloaditems(
            "3.0",
            AppApplication.LANGUAGE,page, pageSize, loadInfo, menuId, country, actor
        )
    }

    suspend fun getLink(
        body: BodyGetLink
    ): Response<ResponseGetLink>{
        // The body is forwarded as given; it must already hold everything the link request needs.
        return API.generalService.getLink(
            "3.0",
            AppApplication.LANGUAGE,
            body
        )
    }

    /**
     * A null page, pageSize or loadInfo is forwarded as null. loadInfo is sent as isMore, and
     * itemId as vodId.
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
            language = AppApplication.LANGUAGE,
            menuId = channelId,
            vodId = itemId,
            index = page,
            pageSize = pageSize,
            isMore = loadInfo
        )
    }

    /**
     * Same as getRelatedDetailVideo, plus sort, which the callers fill with the chapter id and
     * which is sent as chapter_id ("" when null).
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
            language = AppApplication.LANGUAGE,
            menuId = channelId,
            itemId = itemId,
            chapterId = sort ?: "",
            index = page,
            pageSize = pageSize,
            isMore = loadInfo
        )
    }

    /**
     * Same id mapping as getCheckFavorite: channelId goes to menu_id and detailId goes to country.
     */
    suspend fun getCheckFollow(
        channelId: String,
        detailId: String
    ): Response<ResponseFollowStatus> {
        return API.generalService.getCheckFollow(
            version = "3.0",
            language = AppApplication.LANGUAGE,
            menu_id = channelId,
            country = detailId
        )
    }

    /**
     * The account's download package; a purchase check, answered by the server.
     */
    suspend fun getCheckPackageDownload(): Response<ResponseCheckPackage> {
        return API.generalService.getCheckPackageDownload("3.0", AppApplication.LANGUAGE)
    }

    /**
     * Whether the account's package covers the content in body; a purchase check, answered by the
     * server.
     */
    suspend fun postCheckPackage(body: BodyCheckPackage): Response<ResponseCheckPackage> {
        return API.generalService.postCheckPackage("3.0", AppApplication.LANGUAGE, body)
    }

    /**
     * The three ids are positional and go in the order menuId, itemId, chapterId.
     */
    suspend fun getStatusItem(menuId: String, itemId: String, chapterId: String): Response<ResponseStatusItem> {
        return API.generalService.getStatusItem("3.0", AppApplication.LANGUAGE, menuId, itemId, chapterId)
    }

    suspend fun postGetBookMark(body: BodyGetBookmark): Response<ResponseBookmark> {
        return API.generalService.postGetBookMark("3.0", AppApplication.LANGUAGE, body)
    }

    /**
     * The caller passes the version and language itself.
     */
    suspend fun getListSectionGeneral(
        version: String,
        language: String,
        menuId: String,
        isTopic: Boolean
    ): Response<List<SectionTitle2>> {
        // The one listing call with no fixed "3.0" or app language, so a caller can ask for any
        // version and language.
        return API.generalService.getListSectionGeneral(version, language, menuId, isTopic)
    }

    suspend fun getActorByFilterAsync(
        id: String,
        sectionId: String,
        countryId: String,
        year: Int,
        categoryId: String
    ): Response<List<MenuCategoryFilter>> {
        // Positional, like getDownloadItem. year is the only numeric filter, and the other filters
        // are passed as strings.
        return API.generalService.getActorByFilterAsync(
            "3.0",
            AppApplication.LANGUAGE,
            id,
            sectionId,
            countryId,
            year,
            categoryId
        )
    }

    // The about screen's pages, each read from the given service in the given language.
    suspend fun getAboutFptTvAsync(service: GeneralService, language: String): Response<SecurityProtectResponse> {
        // The version stays fixed at "3.0"; only the language and the service instance come from
        // the caller.
        return service.getAboutFptTvAsync("3.0", language)
    }

    suspend fun getfaqs(service: GeneralService, language: String): Response<SecurityProtectResponse> {
        return service.getfaqs("3.0", language)
    }

    suspend fun getSecurityPolicyAsync(service: GeneralService, language: String): Response<SecurityProtectResponse> {
        return service.getSecurityPolicyAsync("3.0", language)
    }

    suspend fun getTermUseAsync(service: GeneralService, language: String): Response<SecurityProtectResponse> {
        return service.getTermUseAsync("3.0", language)
    }
}
