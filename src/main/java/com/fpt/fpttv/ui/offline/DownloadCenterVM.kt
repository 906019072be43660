/*
 * ViewModel for a download center screen that fetches pages of downloadable items, filter groups,
 * bookmarks, per-item status, fresh playback links and an account package flag. Each request runs
 * inside BaseViewModel's async block and delivers its result by posting to one of the LiveData or
 * SingleLiveEvent fields that the screen observes. Failed results usually go to postError, and
 * some methods also post a failure value. globalSearchDownload and loadMore share the paging state
 * indexLoad, page_size and isFilter, so globalSearchDownload must run first to reset the offset
 * before loadMore continues from it.
 */
package com.fpt.fpttv.ui.offline

import androidx.lifecycle.MutableLiveData
import com.fpt.fpttv.classes.SingleLiveEvent
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.extension.printD
import com.fpt.fpttv.data.model.entity.BodyGetBookmark
import com.fpt.fpttv.data.model.entity.ResponseBookmark
import com.fpt.fpttv.data.model.entity.TypeDetailVOD
import com.fpt.fpttv.data.model.other.BodyGetLink
import com.fpt.fpttv.data.model.other.toType
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.response.DownloadMoreItem
import com.fpt.fpttv.data.model.response.ResponseStatusItem
import com.fpt.fpttv.data.model.search.SearchFilterGroup
import com.fpt.fpttv.data.repository.AccountRepository
import com.fpt.fpttv.data.repository.GeneralRepository
import com.fpt.fpttv.data.repository.HomeRepository
import com.fpt.fpttv.ui.search.responseToSearchFilter

class DownloadCenterVM : BaseViewModel() {

    /**
     * Each repository is resolved lazily to its singleton object on first use.
     */
    private val repo: GeneralRepository by lazy { GeneralRepository }
    val _accountRepository: AccountRepository by lazy { AccountRepository }
    private val homeRepo: HomeRepository by lazy { HomeRepository }

    val isFoxy4 = SingleLiveEvent<Boolean>()
    val tabSeclected = SingleLiveEvent<Boolean>()
    val chapterGetLink = SingleLiveEvent<LocalChapter>()
    val donwloadMoreResult = SingleLiveEvent<List<DownloadMoreItem>>()
    val loadMore = SingleLiveEvent<List<DownloadMoreItem>>()
    val deleteD2GStage = SingleLiveEvent<Status>()
    val lockDownD2GCenter = SingleLiveEvent<Boolean>()
    val lockDownD2GCollectionDetail = SingleLiveEvent<Boolean>()
    val d2gStatusItem = SingleLiveEvent<ResponseStatusItem>()
    val d2gStatusItemFailed = SingleLiveEvent<ResponseStatusItem>()

    /**
     * Item offset for the next download page. globalSearchDownload resets it to 0, and each
     * successful page adds its item count: 12 items move it to 12, then a loadMore that returns 5
     * items moves it to 17.
     */
    var indexLoad = 0
    var page_size = 12
    /**
     * Stored by globalSearchDownload so that later loadMore calls request pages in the same filter
     * mode.
     */
    var isFilter = false

    val bookmarkData = MutableLiveData<ResponseBookmark>()
    val getBookmarkError = MutableLiveData<Boolean>()

    var listDMCFilter = MutableLiveData<ArrayList<SearchFilterGroup>>()
    var countryDMCFilter = MutableLiveData<SearchFilterGroup>()
    var actorDMCFilter = MutableLiveData<SearchFilterGroup>()
    val accRepo: AccountRepository by lazy { AccountRepository }

    /**
     * Posts the first converted group, or an empty SearchFilterGroup when the list is empty, so
     * observers still get a value. A null data field posts nothing.
     */
    fun getActorDMCFilter(country: Int, menuID: Int) {

        async {
            val response = homeRepo.getActorDMCFilter(country, menuID)
            if (response.result != 1) {
                postError(response.error?.message)

            } else {
                response.data?.apply {
                    if (response.data.isEmpty()) {
                        actorDMCFilter.postValue(SearchFilterGroup())
                        "actorDMCFilter empty".printD()
                    } else {
                        actorDMCFilter.postValue(
                            responseToSearchFilter(response.data!!)[0]
                        )
                    }
                }
            }
        }
    }

    /**
     * Asks for a new source for a stored chapter, writes it into chapter.url in place and posts
     * that same chapter object. The type sent is always PHIM_LE.
     */
    fun getLink(chapter: LocalChapter) {
        async {

            var url = chapter.url
            // Strip the token query from the stored link before requesting a fresh one
            if (url.contains("?primaryToken")) {
                // For "a/b.m3u8?primaryToken=x" this gives "a/b.m3u8". The contains check above
                // ensures the index is found.
                val rootURL =
                    url.indexOf("?primaryToken").takeIf { it != -1 }?.let { url.substring(0, it) }
                url = "${rootURL}"
            }
            val detailMenuID = chapter.detailMenuID
            val collectionID = chapter.collectionID
            val type = TypeDetailVOD.PHIM_LE.toType()

            val id = chapter.id
            val body = BodyGetLink(url, detailMenuID, collectionID, type, id)
            val response = repo.getLink(body)
            // Runs after every getLink response, whether the result succeeded or failed.
            _accountRepository.checkAccountAccess()
            if (response.result != 1) {
                response.error?.message?.printD()
                postError(response.error?.message)

            } else {
                // When data is null, neither a link nor an error is posted.
                response.data?.apply {
                    chapter.url = response.data.src
                    chapterGetLink.postValue(chapter)
                }
            }
        }

    }

    fun getStatusItem(
        profileId: String,
        menuId: String, itemId: String, chapterId: String
    ) {

        // A thrown exception and a failed result post the same placeholder, status "0" with the
        // requested itemId and chapterId, so the observer can tell which item failed.
        async({ _: Exception ->
            val responseStatusItemFailed =
                ResponseStatusItem("0", "", itemId, chapterId)
            d2gStatusItemFailed.postValue(responseStatusItemFailed)
        }) {

            val response = repo.getStatusItem(menuId, itemId, chapterId = chapterId)
            if (response.result != 1) {
                val responseStatusItemFailed =
                    ResponseStatusItem("0", "", itemId, chapterId)
                d2gStatusItemFailed.postValue(responseStatusItemFailed)

            } else {
                // The returned status gets the requested itemId and chapterId, so success and
                // failure events carry the same keys.
                response.data?.apply {
                    this.itemId = itemId
                    this.chapterId = chapterId
                    d2gStatusItem.postValue(this)
                }
            }


        }
    }

    /**
     * Starts a new search: the offset goes back to 0 and the filter mode is stored, and the first
     * page is posted to donwloadMoreResult.
     */
    fun globalSearchDownload(
        filter: HashMap<String, String>,
        is_filter: Boolean = false
    ) {
        indexLoad = 0
        isFilter = is_filter
        async {
            val response = repo.getDownloadItem(indexLoad, page_size, isFilter, filter)
            if (response.result != 1) {

                // Null is posted so the observer can react to a failed first page, in addition to
                // postError.
                donwloadMoreResult.postValue(null)
                "Load DownloadMore err".printD()
                postError(response.error?.message)

            } else {
                response.data?.apply {
                    // Only the first group's items are used. Null or empty data gives an empty
                    // list and leaves indexLoad unchanged.
                    val listDownloadMore =
                        if (response.data?.isEmpty() != false) listOf<DownloadMoreItem>() else response.data!![0].items
                    donwloadMoreResult.postValue(listDownloadMore)
                    indexLoad += listDownloadMore.size
                }
            }
        }
    }

    /**
     * Both the center and the collection detail events receive the same lock flag.
     */
    fun lockDownD2G(isLock: Boolean = true) {
        lockDownD2GCenter.postValue(isLock)
        lockDownD2GCollectionDetail.postValue(isLock)
    }

    /**
     * hardCodeFoxy4 only forces true on fallback paths: a thrown exception, a result other than 1,
     * or a null package_id. On those paths nothing is posted when it is false.
     */
    fun getAccountInfo(hardCodeFoxy4: Boolean) {
        async({ _: Exception ->
            if (hardCodeFoxy4) {
                isFoxy4.postValue(true)
            }
        }) {
            val response = accRepo.getProfile()
            when (response.result) {
                1 -> {
                    if (response.data?.package_id != null) {
                        // The profile's package_id is stored first. The posted flag then comes
                        // from comparing a stored preference string with a fixed value, not from
                        // the response.
                        AppConfig.INSTANCE.packageID = response.data.package_id!!
                        isFoxy4.postValue(
                            AppConfig.INSTANCE.sharedPreferences.getString(
                                "vn.belvelin.truyenhinh.foxy_PACKAGE_ID",
                                ""
                            ) == "157"
                        )
                    } else {
                        if (hardCodeFoxy4) {
                            isFoxy4.postValue(true)
                        }
                    }
                }
                else -> {
                    if (hardCodeFoxy4) {
                        isFoxy4.postValue(true)
                    }
                }
            }
        }
    }

    /**
     * Every failure path posts true to getBookmarkError: a thrown exception, a result other than
     * 1, or null data. Only a result other than 1 also calls postError.
     */
    fun getBookmark(body: BodyGetBookmark) {
        async({ _: Exception ->
            getBookmarkError.postValue(true)
        }) {
            val response = repo.postGetBookMark(body = body)
            if (response.result != 1) {
                postError(response.error?.message)
                getBookmarkError.postValue(true)
            } else {
                if (response.data != null) {
                    bookmarkData.postValue(response.data)
                } else {
                    getBookmarkError.postValue(true)
                }
            }
        }
    }

    /**
     * Follows the same empty-or-first-group rule as getActorDMCFilter.
     */
    fun getCountryDMCFilter(menuID: Int) {
        async {
            val response = homeRepo.getCountryDMCFilter(menuID = menuID)
            if (response.result != 1) {
                postError(response.error?.message)

            } else {
                response.data?.apply {
                    if (response.data.isEmpty()) {
                        countryDMCFilter.postValue(SearchFilterGroup())
                        "countryDMCFilter empty".printD()
                    } else {
                        countryDMCFilter.postValue(
                            responseToSearchFilter(response.data)[0]
                        )
                    }
                }
            }
        }
    }

    /**
     * Unlike the country and actor filters, the whole converted list is posted.
     */
    fun getDMCFilter() {
        async {
            val response = homeRepo.getDMCFilter()
            if (response.result != 1) {
                postError(response.error?.message)

            } else {
                response.data?.apply {
                    listDMCFilter.postValue(responseToSearchFilter(response.data))
                }
            }
        }
    }

    /**
     * Continues from the current indexLoad using the stored isFilter and posts to the separate
     * loadMore event. A failure only calls postError, so the loadMore observer gets nothing.
     */
    fun loadMore(filter: HashMap<String, String>) {
        async {
            val response = repo.getDownloadItem(indexLoad, page_size, isFilter, filter)
            if (response.result != 1) {
                postError(response.error?.message)

            } else {
                response.data?.apply {
                    val listDownloadMore =
                        if (response.data.isEmpty()) listOf<DownloadMoreItem>() else response.data[0].items
                    loadMore.postValue(listDownloadMore)
                    indexLoad += listDownloadMore.size
                }
            }
        }
    }

}
