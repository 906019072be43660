/*
 * Exposes a detail page's data and button actions as LiveData chains for a screen to observe. Each
 * chain starts from a MutableLiveData trigger, and posting to it makes Transformations.switchMap
 * call the repository or a subclass method, then switch observers to the LiveData that call
 * returns. Call init before posting to the favorite, follow or link triggers, because their
 * lambdas read menuID and itemID. Set chapterID before requesting a link. The player fields hold
 * plain UI state with no repository call behind them.
 */
package com.fpt.fpttv.ui.detail

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.model.entity.ButtonTriggerStatus
import com.fpt.fpttv.data.model.entity.DetailButtonState
import com.fpt.fpttv.data.model.entity.LinkItem
import com.fpt.fpttv.data.model.entity.LogData
import com.fpt.fpttv.data.model.other.structure.DetailType
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.repository.DetailRepository
import com.fpt.fpttv.player.event.PlayerUIType
import timber.log.Timber

abstract class BaseDetailViewModel2<DATA>(@JvmField val detailRepository: DetailRepository) : BaseViewModel() {

    //region State
    lateinit var menuID: String
    lateinit var itemID: String

    /**
     * init does not set this, so it must be assigned before mDetailLink gets a value, or getLink's
     * argument read throws UninitializedPropertyAccessException.
     */
    lateinit var chapterID: String

    /**
     * Binds this model to the item the detail page opens; the triggers read these ids.
     */
    fun init(menuID: String, itemID: String) {
        this.menuID = menuID
        this.itemID = itemID
    }
    //endregion

    //region Detail data
    val mDetailData = MutableLiveData<String>()

    /**
     * The lambda's menuID is the string posted to mDetailData, not the menuID field.
     */
    val detailType: LiveData<DetailType> = Transformations.switchMap(mDetailData) { menuID ->
        detailRepository.getDetailType(menuID)
    }

    abstract fun getDetail(): LiveData<Resource<DATA>>
    //endregion

    //region Detail Status
    val mDetailTrigger = MutableLiveData<Status>()

    /**
     * Posting LOADING fetches through the subclass's getDetail. RESET or any other status gives a
     * fresh LiveData holding a RESET resource with no data, which replaces what observers last
     * saw.
     */
    val detailStatus: LiveData<Resource<DATA>> = Transformations.switchMap(mDetailTrigger) {
        Timber.d("Status Detail:$it")
        when (it) {
            Status.LOADING -> {
                getDetail()
            }

            Status.RESET -> {
                MutableLiveData<Resource<DATA>>().apply {
                    postValue(Resource(Status.RESET, null, null, ""))
                }
            }

            else -> {
                MutableLiveData<Resource<DATA>>().apply {
                    postValue(Resource(Status.RESET, null, null, ""))
                }
            }
        }
    }
    //endregion

    //region favorite
    val mDetailFavoriteState = MutableLiveData<DetailButtonState>()
    abstract fun createDetailLog(): LogData
    //endregion

    //region follow

    val mDetailFollowState = MutableLiveData<DetailButtonState>()

    //endregion

    //region Detail Favorite
    val mDetailFavoriteCheck = MutableLiveData<Bundle>()

    /**
     * The Bundle's contents are ignored, so each posted value re-queries the favorite state for
     * the bound ids.
     */
    val detailFavoriteCheck: LiveData<Resource<ButtonTriggerStatus>> = Transformations.switchMap(mDetailFavoriteCheck) {
        detailRepository.checkFavorite(menuID, itemID)
    }
    //endregion

    //region Detail Follow
    val mDetailFollowCheck = MutableLiveData<Bundle>()

    /**
     * As with favorites, any posted Bundle re-runs the follow check for the ids set by init.
     */
    val detailFollowCheck: LiveData<Resource<ButtonTriggerStatus>> = Transformations.switchMap(mDetailFollowCheck) {
        detailRepository.checkFollow(menuID, itemID)
    }
    //endregion

    //region Trigger Favorite
    val mDetailFavoriteTrigger = MutableLiveData<Boolean>()

    /**
     * The posted Boolean is passed on as enable, and each post issues a new repository request.
     */
    val detailFavoriteTrigger: LiveData<Resource<ButtonTriggerStatus>> = Transformations.switchMap(mDetailFavoriteTrigger) { enable ->
        detailRepository.triggerFavorite(menuID, itemID, enable)
    }
    //endregion

    //region Trigger Follow
    val mDetailFollowTrigger = MutableLiveData<Boolean>()

    val detailFollowTrigger: LiveData<Resource<ButtonTriggerStatus>> = Transformations.switchMap(mDetailFollowTrigger) { enable ->
        detailRepository.triggerFollow(menuID, itemID, enable)
    }
    //endregion

    //region Detail Link
    val mDetailLink = MutableLiveData<Bundle>()

    val detailLink: LiveData<Resource<LinkItem>> = Transformations.switchMap(mDetailLink) {

        // Missing keys fall back to "", so an empty Bundle still requests a link with an empty
        // source and type.
        val src = it.getString("DETAIL_LINK_SRC", "")
        val type = it.getString("DETAIL_LINK_TYPE", "")

        detailRepository.getLink(
            src,
            menuID,
            itemID,
            type,
            chapterID
        )
    }
    //endregion

    //region Detail Player
    val mDetailPlayerPoster = MutableLiveData<String>()

    val mDetailPlayerUIType = MutableLiveData<PlayerUIType>()

    val mDetailPlayerAudiosInfo = MutableLiveData<List<String>>()

    val mDetailPlayerLoading = MutableLiveData<Boolean>()

    val mDetailPlayerTitle = MutableLiveData<String>()

    val mDetailPlayerChapterNext = MutableLiveData<Boolean>()

    val mDetailPlayerFullChapter = MutableLiveData<Boolean>()
    //endregion

    //region Favorite Button
    fun triggerFavoriteButton(enable: Boolean) {
        // postValue allows calls off the main thread. If it is called twice before delivery,
        // observers receive only the last state.
        mDetailFavoriteState.postValue(
            if (enable) {
                DetailButtonState.ACTIVE
            } else {
                DetailButtonState.DEACTIVE
            }
        )
    }
    //endregion
}
