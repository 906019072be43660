/*
 * Declares the Retrofit contract for the general content API. Each method is a suspend call whose
 * version and language fill the v{version}/{language} prefix, and Retrofit builds the
 * implementation from the annotations. Callers await a method inside a coroutine and get the body
 * parsed into the app's Response wrapper; a non-2xx status is thrown as an HttpException instead
 * of being returned. The groups are text pages and theme, filter and section listings paged by
 * index and page size, favorite and follow toggles, bookmarks, playback links and item status.
 */
package com.fpt.fpttv.data.service

import com.fpt.fpttv.data.model.entity.BodyCheckPackage
import com.fpt.fpttv.data.model.entity.BodyGetBookmark
import com.fpt.fpttv.data.model.entity.BodySetBookmark
import com.fpt.fpttv.data.model.entity.ResponseBookmark
import com.fpt.fpttv.data.model.other.BodyGetLink
import com.fpt.fpttv.data.model.response.AppThemeResponse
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
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Paths without a leading slash resolve against the path of the base URL. The few that start with
 * a slash (theme, related videos) resolve from the host root instead, so changing the base URL's
 * path affects the two kinds differently.
 */
interface GeneralService {

    /**
     * General app
     */
    @GET("content/v{version}/{language}/get_support_info")
    suspend fun getAboutFptTvAsync(
        @Path("version") version: String,
        @Path("language") language: String
    ): Response<SecurityProtectResponse>


    /**
     * Shares SecurityProtectResponse with the support, terms and FAQ calls, and only the last
     * segment differs. For example, version "5" and language "en" give
     * content/v5/en/get_privacy_policy.
     */
    @GET("content/v{version}/{language}/get_privacy_policy")
    suspend fun getSecurityPolicyAsync(
        @Path("version") version: String,
        @Path("language") language: String
    ): Response<SecurityProtectResponse>

    /**
     * Takes no query or body, so the result depends only on version and language.
     */
    @GET("content/v{version}/{language}/get_term_use")
    suspend fun getTermUseAsync(
        @Path("version") version: String,
        @Path("language") language: String
    ): Response<SecurityProtectResponse>

    @GET("content/v{version}/{language}/get_faqs")
    suspend fun getfaqs(
        @Path("version") version: String,
        @Path("language") language: String
    ): Response<SecurityProtectResponse>

    //App Theme
    @GET("/content/v{version}/{language}/ConfigApp/theme_app_foxy")
    suspend fun getAppTheme(
        @Path("version") version: String,
        @Path("language") language: String,
    ): Response<AppThemeResponse>


    //Actor
    @GET("content/v{version}/{language}/Actor/data_filter/{menu_id}")
    suspend fun getActorByFilterAsync(
        @Path("version") version: String,
        @Path("language") language: String,
        @Path("menu_id")
        menuId: String,
        @Query("section_id")
        sectionId: String,
        @Query("country_id")
        countryId: String,
        @Query("year")
        year: Int,
        @Query("category")
        category: String
    ): Response<List<MenuCategoryFilter>>

    //Sport
    @GET("content/v{version}/{language}/Sport/data_filter/{sport_id}")
    suspend fun getTourBySportAsync(
        @Path("version") version: String,
        @Path("language") language: String,
        @Path("sport_id")
        sport: String,
        @Query("section_id")
        sectionId: String,
    ): Response<List<MenuCategoryFilter>>


    /**
     * Generic form of the actor and sport filter calls: menu_id goes in the path and section_id is
     * a non-null query. An empty string is therefore still sent, as section_id=, rather than being
     * dropped.
     */
    @GET("content/v{version}/{language}/data_filter/{menu_id}")
    suspend fun getMenuCategoryFilter(
        @Path("version") version: String,
        @Path("language") language: String,
        @Path("menu_id")
        menuId: String,
        @Query("section_id")
        sectionId: String
    ): Response<List<MenuCategoryFilter>>

    //content Download
    @GET("content/v{version}/{language}/DMC/section")
    suspend fun getDownloaditems(
        @Path("version") version: String,
        @Path("language") language: String,
        @Query("index")
        index: Int,
        @Query("page_size")
        page_size: Int,
        @Query("is_filter")
        filter: Boolean,
        @Query("menu_id")
        menu_id: String,
        @Query("country")
        country: String,
        @Query("actor")
        actor: String
    ): Response<List<Section2<DownloadMoreItem>>>

    /**
     * A GET with no input beyond version and language, whereas postCheckPackage sends a body; both
     * parse into ResponseCheckPackage.
     */
    @GET("content/v{version}/{language}/check_package_download")
    suspend fun getCheckPackageDownload(
        @Path("version") version: String,
        @Path("language") language: String
    ): Response<ResponseCheckPackage>

    /**
     * BodyCheckPackage is serialized by the converter configured on the Retrofit instance.
     */
    @POST("content/v{version}/{language}/check_package")
    suspend fun postCheckPackage(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: BodyCheckPackage
    ): Response<ResponseCheckPackage>


    /**
     * Returns only section titles; the items of a section are fetched separately through
     * getSection2 by section_id.
     */
    @GET("content/v{version}/{language}/Home/list_section")
    suspend fun getListSection2(
        @Path("version") version: String,
        @Path("language") language: String
    ): Response<List<SectionTitle2>>

    /**
     * Menu-scoped form of getListSection2. is_topic is a non-null Boolean, so it is always sent as
     * true or false.
     */
    @GET("content/v{version}/{language}/list_section/{menuId}")
    suspend fun getListSectionGeneral(
        @Path("version") version: String,
        @Path("language") language: String,
        @Path("menuId") menuId: String,
        @Query("is_topic") is_topic: Boolean
    ): Response<List<SectionTitle2>>


    /**
     * Retrofit omits a null query, so null index and pageSize send no paging parameters. queryMap
     * entries are appended after the named ones: section_id "12", is_topic false, index 0, page
     * size 20 and {"k":"v"} give ?section_id=12&is_topic=false&index=0&page_size=20&k=v. A key in
     * queryMap that repeats a named one adds a second parameter; it does not replace the first.
     */
    @GET("content/v{version}/{language}/Home/section")
    suspend fun getSection2(
        @Path("version") version: String,
        @Path("language") language: String,
        @Query("section_id")
        sectionId: String,
        @Query("is_topic")
        is_topic: Boolean,
        @Query("index")
        index: Int?,
        @Query("page_size")
        pageSize: Int?,
        @QueryMap
        queryMap: Map<String, String>
    ): Response<List<Section2<ItemPreview2>>>

    /**
     * Like getSection2 but scoped by menuId in the path and without is_topic. The same rules for
     * null omission and queryMap apply.
     */
    @GET("content/v{version}/{language}/section/{menuId}")
    suspend fun getSectionGeneral(
        @Path("version") version: String,
        @Path("language") language: String,
        @Path("menuId") menuId: String,
        @Query("section_id")
        sectionId: String,
        @Query("index")
        index: Int?,
        @Query("page_size")
        pageSize: Int?,
        @QueryMap
        queryMap: Map<String, String>
    ): Response<List<Section2<ItemPreview2>>>


    //Movie/TVShow/VOD
    @GET("content/v{version}/{language}/related_detail_like/{menu_id}/{item_id}")
    suspend fun getRelatedDetailLike(
        @Path("version") version: String,
        @Path("language") language: String,
        @Path("menu_id")
        menuId: String,
        @Path("item_id")
        itemId: String,
        @Query("chapter_id")
        chapterId: String,
        @Query("index")
        index: Int?,
        @Query("page_size")
        pageSize: Int?,
        @Query("is_more")
        isMore: Boolean?
    ): Response<List<Section2<ItemPreview2>>>

    /**
     * The parameter named vodId fills {item_id}. index, pageSize and isMore are each omitted from
     * the URL when null.
     */
    @GET("/content/v{version}/{language}/related_detail_video/{menu_id}/{item_id}")
    suspend fun getRelatedDetailVideo(
        @Path("version") version: String,
        @Path("language") language: String,
        @Path("menu_id")
        menuId: String,
        @Path("item_id")
        vodId: String,
        @Query("index")
        index: Int?,
        @Query("page_size")
        pageSize: Int?,
        @Query("is_more")
        isMore: Boolean?
    ): Response<List<Section2<ItemPreview2>>>

    /*
    *Favorite
    * */
    @GET("content/v{version}/{language}/check_favorite/{menu_id}/{item_id}")
    suspend fun getCheckFavorite(
        @Path("version") version: String,
        @Path("language") language: String,
        @Path("menu_id")
        menu_id: String,
        @Path("item_id")
        country: String
    ): Response<ResponseFavoriteStatus>

    /**
     * A POST with no body. It shares its URL with deleteFavorite, and only the HTTP method
     * differs. State is read with getCheckFavorite, whose {item_id} is filled by the parameter
     * named country.
     */
    @POST("content/v{version}/{language}/favorite/{menu_id}/{item_id}")
    suspend fun addFavorite(
        @Path("version") version: String,
        @Path("language") language: String,
        @Path("menu_id")
        menuId: String,
        @Path("item_id")
        itemId: String
    ): Response<Any>

    @DELETE("content/v{version}/{language}/favorite/{menu_id}/{item_id}")
    suspend fun deleteFavorite(
        @Path("version") version: String,
        @Path("language") language: String,
        @Path("menu_id")
        menuId: String,
        @Path("item_id")
        itemId: String
    ): Response<Any>

    /*
    *Follow
    * */
    @GET("content/v{version}/{language}/check_follow/{menu_id}/{item_id}")
    suspend fun getCheckFollow(
        @Path("version") version: String,
        @Path("language") language: String,
        @Path("menu_id")
        menu_id: String,
        @Path("item_id")
        country: String
    ): Response<ResponseFollowStatus>

    /**
     * Mirrors addFavorite for follows: a POST adds, a DELETE on the same URL removes, and
     * getCheckFollow reads the state.
     */
    @POST("content/v{version}/{language}/follow/{menu_id}/{item_id}")
    suspend fun addFollow(
        @Path("version") version: String,
        @Path("language") language: String,
        @Path("menu_id")
        menuId: String,
        @Path("item_id")
        itemId: String
    ): Response<Any>

    @DELETE("content/v{version}/{language}/follow/{menu_id}/{item_id}")
    suspend fun deleteFollow(
        @Path("version") version: String,
        @Path("language") language: String,
        @Path("menu_id")
        menuId: String,
        @Path("item_id")
        itemId: String
    ): Response<Any>

    /**
     * The result payload is typed Any and is not mapped to a model; bookmarks are read back
     * through postGetBookMark.
     */
    @POST("content/v{version}/{language}/set_bookmark")
    suspend fun postSetBookMark(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: BodySetBookmark
    ): Response<Any>

    /**
     * A read sent as a POST, so the lookup criteria travel in BodyGetBookmark instead of the query
     * string.
     */
    @POST("content/v{version}/{language}/get_bookmark")
    suspend fun postGetBookMark(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: BodyGetBookmark
    ): Response<ResponseBookmark>

    @POST("content/v{version}/{language}/get_link")
    suspend fun getLink(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: BodyGetLink
    ): Response<ResponseGetLink>

    /**
     * chapter_id is a non-null String, so it is always sent, even when empty.
     */
    @GET("content/v{version}/{language}/status_item/{menu_id}/{item_id}")
    suspend fun getStatusItem(
        @Path("version") version: String,
        @Path("language") language: String,
        @Path("menu_id")
        menuId: String,
        @Path("item_id")
        itemId: String,
        @Query("chapter_id")
        chapterId: String
    ): Response<ResponseStatusItem>
}
