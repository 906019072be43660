/*
 * Fetches a playable link for a video or trailer and saves the viewer's playback position as a
 * bookmark. getLinkVideo builds a link request, publishes the converted LinkItem through
 * detailLinkVideo on success and otherwise reports an error. setLastChapter sends the position and
 * audio and subtitle choices to the bookmark endpoint. Both paths report failures through
 * postError, which posts DetailState.ERROR with the message on detailState.
 */
package com.fpt.fpttv.ui.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fpt.fpttv.classes.SingleLiveEvent
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.util.extension.toLinkItem
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.classes.base.DetailState
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.entity.BodySetBookmark
import com.fpt.fpttv.data.model.entity.LinkItem
import com.fpt.fpttv.data.model.other.BodyGetLink
import com.fpt.fpttv.data.repository.AccountRepository
import com.fpt.fpttv.data.repository.GeneralRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred

class TrailerPlayerModel : BaseViewModel() {
    private val _generalRepository by lazy { GeneralRepository }
    private val _accountRepository by lazy { AccountRepository }

    /**
     * Kept so the next getLinkVideo call can cancel a request that is still running.
     */
    var deferLinkVideo: Deferred<*>? = null
    /**
     * Each setLastChapter call overwrites this handle without cancelling the earlier job, so
     * several bookmark requests can run at once.
     */
    var deferLastChapter: Deferred<*>? = null

    val detailState = SingleLiveEvent<DetailState>()

    private val _detailLinkVideo = MutableLiveData<LinkItem>()
    val detailLinkVideo: LiveData<LinkItem> get() = _detailLinkVideo
    private val _detailLastChapter = MutableLiveData<Any>()

    fun getLinkVideo(
        baseURL: String,
        menuId: String,
        itemId: String,
        type: String,
        chapterId: String,
        isTrailer: Boolean
    ) {
        // Cancelling first means only the newest request can post a link, so a slow earlier
        // response cannot replace a newer one.
        deferLinkVideo?.cancel()
        deferLinkVideo = null

        // A request cancelled by a newer one posts no error, so the trailer is not closed for it.
        deferLinkVideo = async({ if (it !is CancellationException) postError(it.message) }) {
            val body = BodyGetLink(baseURL, menuId, itemId, type, chapterId, isTrailer)
            val response = _generalRepository.getLink(body)

            // The access check result is not used here
            _accountRepository.checkAccountAccess()

            // A result of 1 marks success; any other value goes to postError, and a missing error
            // message is posted as an empty string.
            if (response.result == 1) {
                val data = response.data
                // If the response has no data, null is posted to observers.
                _detailLinkVideo.postValue(data?.toLinkItem())
            } else {
                postError(response.error?.message)
            }

            deferLinkVideo = null
        }
    }

    fun setLastChapter(menuId: String,
                       itemId: String,
                       chapterId: String,
                       type: String,
                       watchedTime: String,
                       timePlaying: String,
                       duration: String,
                       audioId: String,
                       subId: String,
                       seasonId: String,
                       isContinueWatching: Boolean,
                       isTrailer: Boolean) {

        deferLastChapter = async {
            val bodySetBookmark = BodySetBookmark(
                    menuId,
                    itemId,
                    chapterId,
                    type,
                    watchedTime,
                    timePlaying,
                    duration,
                    audioId,
                    subId,
                    seasonId,
                    if (isContinueWatching) "1" else "0",
                    if (isTrailer) "1" else "0"
                    )

            val response = API.generalService.postSetBookMark(
                    "3.0",
                    AppApplication.LANGUAGE,
                    bodySetBookmark
            )

            if (response.result == 1) {
                _detailLastChapter.postValue(response.result)
            } else {
                postError(response.error?.message)
            }

            deferLastChapter = null
        }
    }

    override fun postError(msg: String?) {
        detailState.postValue(DetailState.ERROR.also {
            // A null message becomes an empty string, so observers always get a non-null message.
            it.message = msg ?: ""
        })
    }
}
