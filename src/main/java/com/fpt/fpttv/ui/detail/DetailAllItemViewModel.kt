/*
 * Loads paged lists of related items for a detail screen through GeneralRepository and publishes
 * them as LiveData. Both loaders follow the same path: they set isLoading and post SHOW_LOADING,
 * then fetch pageSize items starting at the given index. Next they clear loading and post
 * HIDE_LOADING, convert the first returned section to a HomeListItem and post it to _dataList. A
 * response whose result is not 1 goes to homeState as ERROR through postError. _currentIndex
 * records how far paging has advanced and is shared by both loaders.
 */
package com.fpt.fpttv.ui.detail

import androidx.lifecycle.MutableLiveData
import com.fpt.fpttv.classes.SingleLiveEvent
import com.fpt.fpttv.classes.util.extension.toHomeListItem
import com.fpt.fpttv.data.model.response.ItemPreview2
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.model.entity.HomeItemStyle
import com.fpt.fpttv.data.model.entity.HomeListItem
import com.fpt.fpttv.data.model.response.Section2
import com.fpt.fpttv.data.repository.GeneralRepository

class DetailAllItemViewModel(
    val menuId: String,
    val itemId: String,
    val chapterId: String
) : BaseViewModel() {
    /**
     * Offset of the next page, shared by both loaders; it grows by pageSize after each successful
     * response holding at least one section, e.g. 0 becomes 30 and then 60 after two pages.
     */
    var _currentIndex = 0
    /**
     * True from the start of a request until its response arrives, whatever the outcome, so a
     * caller can tell that a fetch is in flight.
     */
    var isLoading = false
    private val _generalRepository by lazy { GeneralRepository }
    private val pageSize = 30
    /**
     * Receives each loaded page; when a response succeeds but yields no items, an empty
     * STYLE_OTHER list with count 0 is posted, so observers get a value for every successful
     * response.
     */
    val _dataList = MutableLiveData<HomeListItem>()
    val homeState = SingleLiveEvent<DetailAllItemState>()

    /**
     * Requests the related "like" page for this menu, item and chapter starting at index; unlike
     * getAllRelatedVideo it also sends chapterId.
     */
    fun getAllRelatedLike(index: Int) {
        isLoading = true
        homeState.postValue(DetailAllItemState.SHOW_LOADING)
        async {
            val people =
                _generalRepository.getRelatedDetailLike(menuId, itemId, chapterId, index, pageSize, true)
            // Loading is cleared before the result is inspected, so HIDE_LOADING follows
            // SHOW_LOADING on success and on error alike.
            isLoading = false
            homeState.postValue(DetailAllItemState.HIDE_LOADING)
            if (people.result == 1) {
                val result = people.data as? List<Section2<ItemPreview2>>
                if(result != null) {
                    if (result.size > 0) {
                        // Only the first section is used; any later sections in the response are
                        // ignored.
                        val items = result[0].toHomeListItem(false)
                        if (items.listItem.isNotEmpty()) {
                            _dataList.postValue(items)
                        } else {
                            _dataList.postValue(HomeListItem(HomeItemStyle.STYLE_OTHER,0, mutableListOf()))
                        }
                        // The offset advances even when that section held no items, so
                        // _currentIndex still moves forward by 30 on an empty page.
                        _currentIndex += pageSize
                    } else {
                        _dataList.postValue(HomeListItem(HomeItemStyle.STYLE_OTHER, 0, mutableListOf()))
                    }
                }else{
                    _dataList.postValue(HomeListItem(HomeItemStyle.STYLE_OTHER, 0, mutableListOf()))
                }
            } else {
                // On failure _dataList receives nothing; only homeState reports the error.
                postError(people.error?.message)
            }
        }
    }

    /**
     * Same flow as getAllRelatedLike, but it fetches related videos and does not send chapterId.
     */
    fun getAllRelatedVideo(index: Int) {
        isLoading = true
        homeState.postValue(DetailAllItemState.SHOW_LOADING)
        async {
            val people =
                _generalRepository.getRelatedDetailVideo(menuId, itemId, index, pageSize, true)
            isLoading = false
            homeState.postValue(DetailAllItemState.HIDE_LOADING)
            if (people.result == 1) {
                val result = people.data as? List<Section2<ItemPreview2>>
                if(result != null) {
                    if (result.size > 0) {
                        val items = result[0].toHomeListItem(false)
                        if (items.listItem.isNotEmpty()) {
                            _dataList.postValue(items)
                        } else {
                            _dataList.postValue(HomeListItem(HomeItemStyle.STYLE_OTHER,0, mutableListOf()))
                        }
                        _currentIndex += pageSize
                    } else {
                        _dataList.postValue(HomeListItem(HomeItemStyle.STYLE_OTHER, 0, mutableListOf()))
                    }
                }else{
                    _dataList.postValue(HomeListItem(HomeItemStyle.STYLE_OTHER, 0, mutableListOf()))
                }
            } else {
                postError(people.error?.message)
            }
        }
    }

    /**
     * Routes errors into homeState as ERROR, replacing a null message with an empty string.
     */
    override fun postError(msg: String?) {
        homeState.postValue(DetailAllItemState.ERROR.apply { message = msg ?: "" })
    }
}
