/*
 * Detail-screen view model that starts repository calls inside the inherited async helper and
 * turns each response into LiveData or one-shot events for the UI. Most methods follow the same
 * path: call GeneralRepository, AccountRepository or the local database DAO, check
 * response.result, then post either the payload or an error through postError, which feeds
 * detailState. Values a screen shows continuously (link, related lists, favorite and follow flags)
 * use MutableLiveData, so a new observer gets the latest value, while one-off outcomes use
 * SingleLiveEvent. Three Deferred fields track the link, download-link and push-box jobs. The
 * constructor's menuID and itemID choose the item for the related lists and the Firebase topic
 * record; the other methods take their ids as arguments.
 */
package com.fpt.fpttv.classes.base

import androidx.lifecycle.MutableLiveData
import com.fpt.fpttv.classes.SingleLiveEvent
import com.fpt.fpttv.data.database.DataBase
import com.fpt.fpttv.data.model.entity.BodyCheckPackage
import com.fpt.fpttv.data.model.entity.ChapterItem
import com.fpt.fpttv.data.model.entity.DownloadItem
import com.fpt.fpttv.data.model.entity.FirebaseTopicInfo
import com.fpt.fpttv.data.model.entity.HomeItem
import com.fpt.fpttv.data.model.entity.LinkItem
import com.fpt.fpttv.data.model.other.BodyGetLink
import com.fpt.fpttv.data.model.other.ListBox
import com.fpt.fpttv.data.model.profile.BodyPushBox
import com.fpt.fpttv.data.model.response.Response
import com.fpt.fpttv.data.model.response.ResponseCheckPackage
import com.fpt.fpttv.data.model.response.ResponseCheckPackageDownload
import com.fpt.fpttv.data.repository.AccountRepository
import com.fpt.fpttv.data.repository.GeneralRepository
import com.fpt.fpttv.classes.util.extension.toHomeListItem
import com.fpt.fpttv.classes.util.extension.toLinkItem
import androidx.lifecycle.LiveData
import kotlinx.coroutines.Deferred

/**
 * Open so screen view models can extend it; only getRelated, getRelatedLike and the two Firebase
 * topic methods read menuID and itemID, so the other calls can target a different item.
 */
open class BaseDetailViewModel(val menuID: String, val itemID: String) : BaseViewModel() {
    /**
     * Both repositories are referenced as singletons, so lazy only defers the first access to
     * them.
     */
    private val _generalRepository: GeneralRepository by lazy {
        GeneralRepository
    }
    private val _accountRepository: AccountRepository by lazy {
        AccountRepository
    }

    /**
     * Holds the running getLink job so that the next getLink call can cancel it first; the block
     * sets it back to null when it finishes.
     */
    var getDefer: Deferred<*>? = null
    /**
     * Holds the job started by getLinkDownload and is cleared at the end of that job.
     */
    var deferDownloadLink: Deferred<*>? = null
    /**
     * Holds the running pushBoxCastTV job, which the next pushBoxCastTV call cancels before it
     * starts a new one.
     */
    var deferPushBox: Deferred<*>? = null

    private val _detailLink = MutableLiveData<LinkItem>()
    val _downloadLink = MutableLiveData<DownloadItem>()
    private val _detailRelated = MutableLiveData<List<HomeItem>>()
    private val _detailRelatedLike = MutableLiveData<List<HomeItem>>()
    private val _favoriteStatus = MutableLiveData<Boolean>()
    private val _followStatus = MutableLiveData<Boolean>()
    val detailLink: LiveData<LinkItem> get() = _detailLink
    val downloadLink: LiveData<DownloadItem> get() = _downloadLink
    val detailRelated: LiveData<List<HomeItem>> get() = _detailRelated
    val detailRelatedLike: LiveData<List<HomeItem>> get() = _detailRelatedLike
    val favoriteStatus: LiveData<Boolean> get() = _favoriteStatus
    val followStatus: LiveData<Boolean> get() = _followStatus
    /**
     * detailFollow and detailFavorite carry only the raw result code, 0 or 1, so the same event
     * fires for both adding and removing.
     */
    val detailFollow = SingleLiveEvent<Any>()
    val detailFavorite = SingleLiveEvent<Any>()
    val listBox = SingleLiveEvent<ListBox>()
    val detailPushBox = SingleLiveEvent<Response<Any>>()
    val detailCheckPackage = SingleLiveEvent<ResponseCheckPackage>()
    val detailCheckPackageDownload = SingleLiveEvent<ResponseCheckPackageDownload>()
    val detailError = SingleLiveEvent<Any>()
    /**
     * postError posts ERROR here, so this is the error channel for every method in this class.
     */
    val detailState = SingleLiveEvent<DetailState>()

    /**
     * Succeeds only on result 1. BodyCheckPackage takes packageId before chapterId and a fixed
     * false last, so the argument order differs from this method's parameters.
     */
    fun checkPackage(menuId: Int, vodId: Int, chapterId: Int, packageId: String) {
        async {

            val response = _generalRepository.postCheckPackage(
                BodyCheckPackage(menuId, vodId, packageId, chapterId, false)
            )

            if (response.result != 1) {
                postError(response.error?.message)
            } else {
                detailCheckPackage.postValue(response.data)
            }

        }
    }

    /**
     * overrideBookmark keeps the server's timeBookMark while negative; any value from 0 up
     * replaces it, so 120 makes the link resume at 120 and 0 forces a start from the beginning.
     */
    fun getLink(
        baseURL: String,
        menuId: String,
        itemId: String,
        type: String,
        chapterId: String,
        overrideBookmark: Int = -1
    ) {
        getDefer?.cancel()
        getDefer = async {

            val response = _generalRepository.getLink(
                BodyGetLink(baseURL, menuId, itemId, type, chapterId)
            )
            // Runs after every link request, before the result is checked, so it runs on failures
            // as well.
            _accountRepository.checkAccountAccess()

            if (response.result != 1) {
                postError(response.error?.message)
            } else {
                val data = response.data?.toLinkItem()
                if (data != null) {
                    if (overrideBookmark >= 0) {
                        data.timeBookMark = overrideBookmark
                    }

                    _detailLink.postValue(data)
                } else {
                    // A successful result whose data cannot be mapped is still reported as an
                    // error, so observers of detailLink never receive null.
                    postError("getLink data=null")
                }
            }

            getDefer = null

        }
    }

    /**
     * Accepts result 0 or 1 and uses only the first row, mapped with toHomeListItem(true). An
     * empty row list or a row with no items posts an empty list, so the screen can clear its
     * section. When data is null nothing is posted, even for an error code.
     */
    fun getRelatedLike() {
        async {

            val response = _generalRepository.getRelatedDetailLike(menuID, itemID)

            if (response.data != null) {
                if (response.result == 0 || response.result == 1) {
                    if (response.data.size > 0) {
                        val data = response.data[0].toHomeListItem(true)
                        if (data.listItem.isNotEmpty()) {
                            _detailRelatedLike.postValue(data.listItem)
                        } else {
                            _detailRelatedLike.postValue(arrayListOf())
                        }
                    } else {
                        _detailRelatedLike.postValue(arrayListOf())
                    }
                } else {
                    postError(response.error?.message)
                }
            }

        }
    }

    /**
     * A null message becomes an empty string before ERROR is posted on detailState.
     */
    override fun postError(msg: String?) {
        detailState.postValue(DetailState.ERROR.also {
            it.message = msg ?: ""
        })
    }

    /**
     * The body is filled from these arguments, and the remaining fields are sent as empty strings.
     */
    fun pushBoxCastTV(
        macAddress: String,
        castTime: String,
        menuId: String,
        vodId: String,
        chapterId: String,
        subId: String,
        audioId: String
    ) {
        deferPushBox?.cancel()
        // Failures caught by the async helper post a Response with result -1 and the exception
        // message, so detailPushBox observers also see thrown errors. API errors go to detailState
        // instead.
        deferPushBox = async(
            onFailure = {
                detailPushBox.postValue(Response<Any>(-1, null, it.message ?: ""))
            }
        ) {
            val response =
                _accountRepository.pushBoxCastTV(
                    BodyPushBox(
                        macAddress,
                        chapterId,
                        "",
                        "",
                        castTime,
                        menuId,
                        "",
                        "",
                        "",
                        subId,
                        audioId,
                        vodId,
                        12.toString(),
                        ""
                    )
                )

            // Result 0 or 1 passes the whole response on, so observers can read its own message
            // and code.
            when (response.result) {
                0, 1 -> {
                    detailPushBox.postValue(response)
                }
                else -> {
                    postError(response.error?.message)
                }
            }

            deferPushBox = null
        }
    }

    /**
     * Succeeds only on result 1. Favorite is true only when isFavorite is exactly the string "1",
     * so null data or any other value posts false.
     */
    fun checkFavorite(menuId: String, itemId: String) {
        async {
            val response = _generalRepository.getCheckFavorite(menuId, itemId)

            if (response.result != 1) {
                postError(response.error?.message)
            } else {
                _favoriteStatus.postValue(response.data?.isFavorite == "1")
            }
        }
    }

    /**
     * Follows the same rule as checkFavorite: only isFollow equal to "1" posts true.
     */
    fun checkFollow(menuId: String, itemId: String) {
        async {
            val response = _generalRepository.getCheckFollow(menuId, itemId)

            if (response.result != 1) {
                postError(response.error?.message)
            } else {
                _followStatus.postValue(response.data?.isFollow == "1")
            }
        }
    }

    /**
     * The request carries no chapter, so the chapter passed in is paired with the response so that
     * the observer knows which chapter the package result belongs to.
     */
    fun checkPackageDownload(data: ChapterItem) {
        async {
            val response = _generalRepository.getCheckPackageDownload()

            if (response.result != 1) {
                postError(response.error?.message)
            } else {
                detailCheckPackageDownload.postValue(
                    ResponseCheckPackageDownload(
                        data,
                        response.data
                    )
                )
            }
        }
    }

    /**
     * Shares detailFavorite with postFavorite; any result other than 0 or 1 goes to postError.
     */
    fun deleteFavorite(menuId: String, itemId: String) {
        async {
            val response = _generalRepository.deleteFavorite(menuId, itemId)

            when (response.result) {
                0, 1 -> {
                    detailFavorite.postValue(response.result)
                }
                else -> {
                    postError(response.error?.message)
                }
            }
        }
    }

    /**
     * Shares detailFollow with postFollow, using the same 0 or 1 rule.
     */
    fun deleteFollow(menuId: String, itemId: String) {
        async {
            val response = _generalRepository.deleteFollow(menuId, itemId)

            when (response.result) {
                0, 1 -> {
                    detailFollow.postValue(response.result)
                }
                else -> {
                    postError(response.error?.message)
                }
            }
        }
    }

    /**
     * The record is built exactly as in insertSubStatusToFireBase, id itemID and topic "event_"
     * plus itemID, so the delete matches the row that method stored.
     */
    fun deleteSubStatusFromFireBase() {
        async {
            val dao = DataBase.appLocalDB.firebaseTopicDAO()
            val info = FirebaseTopicInfo(itemID, "event_" + itemID)
            dao.detele(info)
        }
    }

    /**
     * Uses the chapter's src as the base URL and its id as the chapter id in the same link request
     * that getLink sends.
     */
    fun getLinkDownload(
        chapterItem: ChapterItem,
        menuId: String,
        itemId: String,
        type: String
    ) {
        deferDownloadLink = async {

            val response = _generalRepository.getLink(
                BodyGetLink(
                    chapterItem.src,
                    menuId,
                    itemId,
                    type,
                    chapterItem.id
                )
            )
            _accountRepository.checkAccountAccess()

            if (response.result != 1) {
                postError(response.error?.message)
            } else {
                val data = response.data?.toLinkItem()
                // Unlike getLink, a null mapped link is still posted, wrapped in DownloadItem with
                // a null link, so observers must handle that case.
                _downloadLink.postValue(DownloadItem(chapterItem, data))
            }

            deferDownloadLink = null

        }
    }

    /**
     * Succeeds only on result 1; the box list goes out as a one-shot event.
     */
    fun getListBox() {
        async {
            val response = _accountRepository.getListBox()

            if (response.result != 1) {
                postError(response.error?.message)
            } else {
                listBox.postValue(response.data)
            }
        }
    }

    /**
     * Same result and empty-list handling as getRelatedLike, but it calls the related-video
     * endpoint and posts to detailRelated.
     */
    fun getRelated() {
        async {
            val response =
                _generalRepository.getRelatedDetailVideo(menuID, itemID)

            if (response.data != null) {
                if (response.result == 0 || response.result == 1) {
                    if (response.data.size > 0) {
                        val data = response.data[0].toHomeListItem(true)
                        if (data.listItem.isNotEmpty()) {
                            _detailRelated.postValue(data.listItem)
                        } else {
                            _detailRelated.postValue(arrayListOf())
                        }
                    } else {
                        _detailRelated.postValue(arrayListOf())
                    }
                } else {
                    postError(response.error?.message)
                }
            }
        }
    }

    /**
     * Stores the topic record for this item in the local database.
     */
    fun insertSubStatusToFireBase() {
        async {
            val dao = DataBase.appLocalDB.firebaseTopicDAO()
            val info = FirebaseTopicInfo(itemID, "event_" + itemID)
            dao.insert(info)
        }
    }

    /**
     * Result 0 or 1 is posted as a favorite event; deleteFavorite posts to the same event.
     */
    fun postFavorite(menuId: String, itemId: String) {
        async {
            val response = _generalRepository.postFavorite(menuId, itemId)

            when (response.result) {
                0, 1 -> {
                    detailFavorite.postValue(response.result)
                }
                else -> {
                    postError(response.error?.message)
                }
            }
        }
    }

    /**
     * Result 0 or 1 is posted as a follow event; deleteFollow posts to the same event.
     */
    fun postFollow(menuId: String, itemId: String) {
        async {
            val response = _generalRepository.postFollow(menuId, itemId)

            when (response.result) {
                0, 1 -> {
                    detailFollow.postValue(response.result)
                }
                else -> {
                    postError(response.error?.message)
                }
            }
        }
    }
}
