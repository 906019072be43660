/*
 * Fetches a sport item's detail when the model is built, converts the raw fields into a
 * DetailSport and publishes it through sportDetail. The running request is kept in sportDefer and
 * cleared once its block ends. Error paths post a code to detailError and pass the server message
 * to the overridden postError, which turns it into an ERROR detail state.
 */
package com.fpt.fpttv.ui.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fpt.fpttv.classes.util.extension.toLogoEntity
import com.fpt.fpttv.classes.base.BaseDetailViewModel
import com.fpt.fpttv.classes.base.DetailState
import com.fpt.fpttv.data.model.entity.DetailSport
import com.fpt.fpttv.data.model.entity.PaidStatus
import com.fpt.fpttv.data.repository.SportRepository
import kotlinx.coroutines.Deferred

class SportPlayerModel(menuID: String, val vodID: String) : BaseDetailViewModel(menuID, vodID) {

    private val _sportRepository by lazy { SportRepository }

    val _sportDetail: MutableLiveData<DetailSport> = MutableLiveData()
    val sportDetail: LiveData<DetailSport> get() = _sportDetail
    /**
     * Set to the request started in init and reset to null once its call block runs to its end.
     */
    var sportDefer: Deferred<*>? = null

    init {
        sportDefer?.let {
            it.cancel()
        }
        // The returned Deferred is stored so the request can be cancelled through sportDefer.
        sportDefer = async(
                onFailure = {
                    detailError.postValue("201_0002")
                },
                call = {
                    val response = _sportRepository.getSportDetail(vodID)
                    if (response.result != 1) {
                        postError(response.error?.message)
                        detailError.postValue("201_0003")
                    } else {
                        if (response.data == null) {
                            postError(response.error?.message)
                            detailError.postValue("201_0001")
                        } else {
                            _sportDetail.postValue(response.data.let {
                                // Missing strings become empty, and numeric strings go through
                                // toIntOrNull: totalChapter "12" gives 12, while null or "abc"
                                // give 0, and recordValid falls back to 1. Status "1" maps to
                                // UNPAID, "2" to PAID, and "0", null or any other value to FREE. A
                                // null logo list becomes an empty list.
                                DetailSport(
                                        it.id ?: "",
                                        it.title ?: "",
                                        it.image ?: "",
                                        it.category ?: "",
                                        it.totalChapter?.toIntOrNull() ?: 0,
                                        it.lastChapter?.toIntOrNull() ?: 0,
                                        it.timeBookmark?.toIntOrNull() ?: 0,
                                        it.srcLastChapter ?: "",
                                        it.vttLastChapter ?: "", it.chapters,
                                        when (it.status) {
                                            "0" -> PaidStatus.FREE
                                            "1" -> PaidStatus.UNPAID
                                            "2" -> PaidStatus.PAID
                                            else -> PaidStatus.FREE
                                        },
                                        it.lead ?: "", it.audios, it.categorys,
                                        it.placeholder, it.packageId,
                                        it.recordValid?.toIntOrNull() ?: 1, it.showLogo ?: "",
                                        it.listLogo?.map { logo ->
                                            logo.toLogoEntity()
                                        } ?: arrayListOf()
                                )
                            })
                        }
                    }
                    sportDefer = null
                }
        )
        getRelatedLike()
    }

    /**
     * Replaces the base error handling: a null message becomes an empty string and is stored on
     * DetailState.ERROR before that state is posted to detailState.
     */
    override fun postError(msg: String?) {
        val state = DetailState.ERROR
        state.message = msg ?: ""
        detailState.postValue(state)
    }
}
