/*
 * Wraps calls on GeneralRepository in LiveData for a detail screen. Each public method starts a
 * liveData builder tied to its own Job, runs one request inside runCatching, maps the response's
 * result code to a value and emits it once. Result 1 means success. Other codes, and any thrown
 * exception, become Resource.error carrying a message, or an empty list for the related-video
 * methods. getDetailType makes no request and only maps a menu ID.
 */
package com.fpt.fpttv.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.data.model.entity.ButtonTriggerStatus
import com.fpt.fpttv.data.model.entity.HomeItem
import com.fpt.fpttv.data.model.entity.LinkItem
import com.fpt.fpttv.data.model.other.BodyGetLink
import com.fpt.fpttv.data.model.other.structure.DetailType
import com.fpt.fpttv.data.model.other.structure.Resource
import kotlinx.coroutines.Job

abstract class DetailRepository {

    /**
     * Resolved on first access; every request below goes through this object.
     */
    private val _generalRepository by lazy { GeneralRepository }
    private val _accountRepository by lazy { AccountRepository }

    // jobs
    private val detailTypeJob = Job()
    /**
     * Each builder's context includes its method's Job, so all LiveData returned by one method run
     * under one shared parent; cancelling that Job would stop all of them and leave the other
     * methods unaffected.
     */
    private val detailFavoriteCheckJob = Job()
    private val detailFollowCheckJob = Job()
    private val detailFavoriteJob = Job()
    private val detailFollowJob = Job()
    private val detailRelatedVideoJob = Job()
    private val detailRelatedLikeVideoJob = Job()
    private val detailLinkJob = Job()

    // functions
    fun getDetailType(menuID: String): LiveData<DetailType> = liveData(detailTypeJob) {
        // Menu IDs are compared as strings; "2", "5", "6" and any unlisted ID give VOD, so only
        // "3" and "4" select SPORT and EVENT.
        when (menuID) {
            "2", "5", "6" -> emit(DetailType.VOD)
            "3" -> emit(DetailType.SPORT)
            "4" -> emit(DetailType.EVENT)
            else -> emit(DetailType.VOD)
        }
    }

    fun checkFavorite(menuID: String, itemID: String): LiveData<Resource<ButtonTriggerStatus>>
        = liveData(detailFavoriteCheckJob) {
            // runCatching also catches exceptions thrown by the suspend call, and each of them is
            // reported with the same timeout text while the original Throwable is kept in the
            // Resource.
            runCatching {
                _generalRepository.getCheckFavorite(menuID, itemID)
            }.onSuccess { response ->
                when (response.result) {
                    // isFavorite arrives as a string; only the exact value "1" counts, so a
                    // missing data object or any other value shows as not favourite.
                    1 -> emit(Resource.success(ButtonTriggerStatus(response.data?.isFavorite == "1", "")))
                    // Result 0 carries no server message, so a fixed text is used; any other code
                    // passes on the server's message, or an empty text when it is absent.
                    0 -> emit(Resource.error(Throwable(), ButtonTriggerStatus(false, "An unknown error has occurred.")))
                    else -> emit(Resource.error(Throwable(response.error?.message), ButtonTriggerStatus(false, response.error?.message ?: "")))
                }
            }.onFailure { e ->
                emit(Resource.error(e, ButtonTriggerStatus(false, "Request timeout.")))
            }
        }

    fun checkFollow(menuID: String, itemID: String): LiveData<Resource<ButtonTriggerStatus>>
        = liveData(detailFollowCheckJob) {
            runCatching {
                _generalRepository.getCheckFollow(menuID, itemID)
            }.onSuccess { response ->
                when (response.result) {
                    // Same mapping as checkFavorite, reading isFollow instead.
                    1 -> emit(Resource.success(ButtonTriggerStatus(response.data?.isFollow == "1", "")))
                    0 -> emit(Resource.error(Throwable(), ButtonTriggerStatus(false, "An unknown error has occurred.")))
                    else -> emit(Resource.error(Throwable(response.error?.message), ButtonTriggerStatus(false, response.error?.message ?: "")))
                }
            }.onFailure { e ->
                emit(Resource.error(e, ButtonTriggerStatus(false, "Request timeout.")))
            }
        }

    fun triggerFavorite(menuID: String, itemID: String, enable: Boolean): LiveData<Resource<ButtonTriggerStatus>>
        = liveData(detailFavoriteJob) {
            runCatching {
                // enable picks between adding (post) and removing (delete) the favourite.
                if (enable) _generalRepository.postFavorite(menuID, itemID) else _generalRepository.deleteFavorite(menuID, itemID)
            }.onSuccess { response ->
                when (response.result) {
                    // Every outcome, errors included, reports the requested state enable rather
                    // than one read back from the server.
                    1 -> emit(Resource.success(ButtonTriggerStatus(enable, "")))
                    0 -> emit(Resource.error(Throwable(), ButtonTriggerStatus(enable, "An unknown error has occurred.")))
                    else -> emit(Resource.error(Throwable(response.error?.message), ButtonTriggerStatus(enable, response.error?.message ?: "")))
                }
            }.onFailure { e ->
                emit(Resource.error(e, ButtonTriggerStatus(enable, "Request timeout.")))
            }
        }

    fun triggerFollow(menuID: String, itemID: String, enable: Boolean): LiveData<Resource<ButtonTriggerStatus>>
        = liveData(detailFollowJob) {
            runCatching {
                // Mirrors triggerFavorite for follow; the status again echoes enable in every
                // branch.
                if (enable) _generalRepository.postFollow(menuID, itemID) else _generalRepository.deleteFollow(menuID, itemID)
            }.onSuccess { response ->
                when (response.result) {
                    1 -> emit(Resource.success(ButtonTriggerStatus(enable, "")))
                    0 -> emit(Resource.error(Throwable(), ButtonTriggerStatus(enable, "An unknown error has occurred.")))
                    else -> emit(Resource.error(Throwable(response.error?.message), ButtonTriggerStatus(enable, response.error?.message ?: "")))
                }
            }.onFailure { e ->
                emit(Resource.error(e, ButtonTriggerStatus(enable, "Request timeout.")))
            }
        }

    fun getRelatedVideo(menuID: String, itemID: String): LiveData<List<HomeItem>> = liveData(detailRelatedVideoJob) {
        runCatching {
            val response = _generalRepository.getRelatedDetailVideo(menuID, itemID)

            // Both 1 and 0 count as usable here, unlike the check methods; only the first element
            // of data is converted, with true passed to toHomeListItem.
            if (response.result == 1 || response.result == 0) {
                // If data is null or empty, the !! or the index throws inside runCatching, so
                // observers get an empty list instead of a crash.
                BaseDaggerActivity_MembersInjector.toHomeListItem(response.data!![0], true).listItem
            }
            else emptyList()
        }.onSuccess { list ->
            emit(list)
        }.onFailure {
            // Failures are not reported as errors; observers only see an empty list.
            emit(emptyList())
        }
    }

    fun getRelatedLikeVideo(menuID: String, itemID: String): LiveData<List<HomeItem>> = liveData(detailRelatedLikeVideoJob) {
        runCatching {
            // Same flow as getRelatedVideo, against the related-like request.
            val response = _generalRepository.getRelatedDetailLike(menuID, itemID)

            if (response.result == 1 || response.result == 0) {
                BaseDaggerActivity_MembersInjector.toHomeListItem(response.data!![0], true).listItem
            }
            else emptyList()
        }.onSuccess { list ->
            emit(list)
        }.onFailure {
            emit(emptyList())
        }
    }

    fun getLink(baseURL: String, menuId: String, itemId: String, type: String, chapterId: String, overrideBookmark: Int = -1): LiveData<Resource<LinkItem>>
        = liveData(detailLinkJob) {
            runCatching {
                // The base URL, type and chapterId go into the request body; overrideBookmark is
                // not sent and is applied only after the response.
                _generalRepository.getLink(BodyGetLink(baseURL, menuId, itemId, type, chapterId))
            }.onSuccess { response ->
                if (response.result == 1) {
                    // A null data field leaves linkItem null, which leads to the "getLink
                    // data=null" error below.
                    val linkItem = response.data?.let { BaseDaggerActivity_MembersInjector.toLinkItem(it) }
                    if (linkItem != null) {
                        // a negative value keeps the bookmark from the server
                        if (overrideBookmark >= 0) {
                            // Example: overrideBookmark 0 sets the bookmark to 0, while the
                            // default -1 leaves it unchanged.
                            linkItem.timeBookMark = overrideBookmark
                        }
                        emit(Resource.success(linkItem))
                    }
                    else emit(Resource.error(Throwable("getLink data=null"), LinkItem("")))
                }
                else emit(Resource.error(Throwable(response.error?.message), LinkItem("")))
            }.onFailure { e ->
                emit(Resource.error(e, LinkItem("")))
            }
        }

}
