/*
 * Loads one section's items page by page from GeneralRepository and publishes them through
 * LiveData. getListData posts SHOW_LOADING and records the filters, then runs the request in a
 * background async block: getSection2 when isHome, getSectionGeneral otherwise. It posts
 * HIDE_LOADING, then emits either the first returned section as a HomeListItem or an empty
 * STYLE_OTHER placeholder. A failed result, or an exception routed to postError, ends up in
 * generalState as an ERROR state.
 */
package com.fpt.fpttv.ui.general

import androidx.lifecycle.MutableLiveData
import com.fpt.fpttv.classes.util.extension.toHomeListItem
import com.fpt.fpttv.data.model.response.ItemPreview2
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.classes.exception.NetworkTimeoutException
import com.fpt.fpttv.data.model.entity.HomeItemStyle
import com.fpt.fpttv.data.model.entity.HomeListItem
import com.fpt.fpttv.data.model.response.Response
import com.fpt.fpttv.data.model.response.Section2
import com.fpt.fpttv.data.repository.GeneralRepository

class GeneralAllItemViewModel2(val sectionId : String?,val isHome : Boolean,val menuId: String,val isTopic : Boolean) : BaseViewModel() {
    /**
     * Offset of the next page; callers pass it as index, and it grows only when the response
     * contains at least one section.
     */
    var _currentIndex = 0
    /**
     * Set true before the request and back to false only after the repository call returns.
     */
    var isLoading = false

    private val _generalRepository by lazy { GeneralRepository }

    val pageSize = 30
    /**
     * The last filter map given to getListData; refresh reuses it, so a null here keeps refresh on
     * the unfiltered repository calls.
     */
    var map : Map<String,String>? = hashMapOf()
    var mapTitle : Map<String,String> = hashMapOf()
    val _listData = MutableLiveData<HomeListItem>()

    val generalState = MutableLiveData<GeneralAllItem2State>()
    fun getListData(sectionId : String?, index: Int,isTopic : Boolean, mapFilter : Map<String,String>?,mapTitleFilter : Map<String,String> =
        hashMapOf()
    ){
        isLoading = true
        generalState.postValue(GeneralAllItem2State.SHOW_LOADING)
        map = mapFilter
        mapTitle = mapTitleFilter
        async({
            if (it is NetworkTimeoutException) {
                postError("(Error: 202_0002)")
            } else {
                postError("(Error: 202_0001)")
            }
        }) {
            // an empty section id is sent as "0"
            val nid: String
            if (sectionId.isNullOrEmpty()) nid = "0" else nid =
                sectionId
            var response: Response<List<Section2<ItemPreview2>>>
            // With isHome, getSection2 is called in both branches; the filter map only ever
            // reaches getSectionGeneral.
            if (mapFilter != null) {
                response = if (isHome) {
                    _generalRepository.getSection2(
                        nid,
                        isTopic,
                        index,
                        pageSize
                    )
                } else {
                    _generalRepository.getSectionGeneral(
                        menuId,
                        nid,
                        index,
                        pageSize,
                        mapFilter
                    )
                }
            } else {
                response = if (!isHome) {
                    _generalRepository.getSectionGeneral(
                        menuId,
                        nid,
                        index,
                        pageSize,
                    )

                } else {
                    _generalRepository.getSection2(
                        nid,
                        isTopic,
                        index,
                        pageSize,
                    )
                }
            }
            isLoading = false
            generalState.postValue(GeneralAllItem2State.HIDE_LOADING)
            // Only a result of 1 counts as success; any other value posts the server's error
            // message.
            if(response.result!=1){
                postError(response.error?.message)
            }else if(response.data!=null){
                if(response.data.isNotEmpty()) {
                    // Only the first section of the response is shown; any further sections are
                    // ignored.
                    val itemList =
                        response.data[0].toHomeListItem(false)
                    if(itemList.listItem.isNotEmpty()) {
                        _listData.postValue(
                            itemList
                        )
                    }else{
                        // An empty STYLE_OTHER placeholder is posted so observers still receive a
                        // value when nothing came back.
                        _listData.postValue(
                            HomeListItem(
                                HomeItemStyle.STYLE_OTHER,
                                15,
                                arrayListOf()
                            )
                        )
                    }
                    // The offset advances even if that first section had no items, for example
                    // from 0 to 30.
                    _currentIndex += pageSize
                }else{
                    _listData.postValue(
                        HomeListItem(
                            HomeItemStyle.STYLE_OTHER,
                            15,
                            arrayListOf()
                        )
                    )
                }
            }else{
                _listData.postValue(
                    HomeListItem(
                        HomeItemStyle.STYLE_OTHER,
                        15,
                        arrayListOf()
                    )
                )
            }
        }
    }

    override fun postError(msg: String?) {
        val state = GeneralAllItem2State.ERROR
        // A null message becomes an empty string on the ERROR state.
        state.message = msg ?: ""
        generalState.postValue(state)
    }

    fun refresh(){
        var sid = sectionId
        _currentIndex = 0
        // An empty section id is passed on as null, which getListData in turn sends as "0".
        if(sectionId==null||sectionId=="") sid = null
        // mapTitle is not passed here, so the default empty map replaces the stored titles.
        getListData(sid,_currentIndex,isTopic,map)
    }
}
