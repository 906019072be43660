/*
 * Loads one VOD's detail when the view model is built and publishes it through LiveData. The
 * response is checked for result and data, mapped once with toVODItem, and fed to the detail and
 * introduction streams. For type ordinal 3, a nested request fills the season list. Each error
 * path calls postError and posts its own code to detailError.
 */
package com.fpt.fpttv.ui.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import com.fpt.fpttv.classes.util.extension.toHomeListItem
import com.fpt.fpttv.classes.base.BaseDetailViewModel
import com.fpt.fpttv.data.model.entity.HomeItem
import com.fpt.fpttv.data.model.entity.IntroductionItem
import com.fpt.fpttv.data.model.entity.VODItem
import com.fpt.fpttv.data.model.other.toVODItem
import com.fpt.fpttv.data.repository.VODRepository

class DetailVodViewModel(menuID: String, vodID: String) : BaseDetailViewModel(menuID, vodID) {

    /**
     * Lazy, so the singleton is first read inside the request block rather than at construction.
     */
    private val _vodRepository by lazy { VODRepository.INSTANCE }

    val _vodDetail: MutableLiveData<VODItem> = MutableLiveData()
    val _vodActor: MutableLiveData<IntroductionItem> = MutableLiveData()
    val _vodCollection: MutableLiveData<List<HomeItem>> = MutableLiveData()
    val _vodSeason: MutableLiveData<List<HomeItem>> = MutableLiveData()
    val vodDetail: LiveData<VODItem> get() = _vodDetail
    val vodActor: LiveData<IntroductionItem> get() = _vodActor
    val vodCollection: LiveData<List<HomeItem>> get() = _vodCollection
    val vodSeason: LiveData<List<HomeItem>> get() = _vodSeason

    init {
        // Receives a failure handler and the request block; the handler posts a code distinct from
        // the three codes posted inside the block.
        async(
                onFailure = {
                    detailError.postValue("201_0002")
                },
                call = {
                    val response = _vodRepository.getVODDetail(menuID, vodID)
                    if (response.result != 1) {
                        postError(response.error?.message)
                        detailError.postValue("201_0003")

                    } else {
                        // A result of 1 with no data still counts as an error, with its own code.
                        if (response.data == null) {
                            postError(response.error?.message)
                            detailError.postValue("201_0001")
                        } else {
                            val vodItem = response.data.toVODItem()
                            _vodDetail.postValue(vodItem)
                            // Both streams are posted from the same mapped item, so detail and
                            // introduction always come from one response.
                            _vodActor.postValue(vodItem.introductionItem)
                            // Only this detail type loads its season list
                            if (vodItem.type?.ordinal == 3) {
                                async {
                                    val seasonResponse = _vodRepository.getVODDetailSeason(menuID = menuID, vodID = vodID)
                                    val data = seasonResponse.data
                                    // A null season payload posts nothing at all, not even an
                                    // error, so vodSeason keeps whatever value it held.
                                    if (data != null) {
                                        if (seasonResponse.result != 1) {
                                            postError(seasonResponse.error?.message)
                                        } else if (data.isNotEmpty()) {
                                            // Only the first season group is used; for example,
                                            // three groups yield just the items of data[0].
                                            val homeListItem = data[0].toHomeListItem(true)
                                            // An empty group, like an empty payload, posts an
                                            // empty list, so observers still receive a value.
                                            if (homeListItem.listItem.isNotEmpty()) {
                                                _vodSeason.postValue(homeListItem.listItem)
                                            } else {
                                                _vodSeason.postValue(arrayListOf())
                                            }
                                        } else {
                                            _vodSeason.postValue(arrayListOf())
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
        )
        // Called from init whatever the detail response turns out to be.
        getRelated()
        getRelatedLike()
    }
}
