/*
 * Loads search history, autocomplete keywords and filter groups from the home repository inside
 * async blocks and hands the results to observers as posted values. Each call checks the
 * response's result against 1: any other value sends the error message to postError, and otherwise
 * the data is converted and posted. getSearchHistory also refills listHistorySuggesion, and
 * getSearchFilter replaces listSearchFilter before posting true on hasFilterData, so observers
 * should read those lists only after the matching signal.
 */
package com.fpt.fpttv.ui.search

import androidx.lifecycle.MutableLiveData
import com.fpt.fpttv.classes.SingleLiveEvent
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.model.entity.SearchKeyEntity
import com.fpt.fpttv.data.model.entity.SearchSuggesionEntity
import com.fpt.fpttv.data.model.response.Keyword
import com.fpt.fpttv.data.model.response.SearchInfo
import com.fpt.fpttv.data.model.search.SearchFilterGroup
import com.fpt.fpttv.data.repository.GeneralRepository
import com.fpt.fpttv.data.repository.HomeRepository

class GlobalSearchViewModel : BaseViewModel() {
    private val repo by lazy { HomeRepository }
    private val generalRepo by lazy { GeneralRepository }
    val autoCompleteData = SingleLiveEvent<ArrayList<Keyword>>()
    val listHistory = SingleLiveEvent<ArrayList<SearchKeyEntity>>()
    val deletedAllStatus = SingleLiveEvent<Boolean>()
    /**
     * Cleared and refilled only on a successful history load with non-null data; a failed load
     * leaves the previous entries in place.
     */
    var listHistorySuggesion = ArrayList<SearchSuggesionEntity>()
    var listSearchFilter = ArrayList<SearchFilterGroup>()
    val hasFilterData = MutableLiveData<Boolean>()

    fun getSearchHistory() {
        async {
            repo.getSearchHistory().run {
                if (this.result != 1) {
                    postError(this.error?.message)
                } else if (this.data != null) {
                    val list = ArrayList<SearchKeyEntity>()
                    listHistorySuggesion.clear()
                    // Blank entries are skipped
                    for (s in this.data) {
                        if (s.isNotBlank()) {
                            list.add(SearchKeyEntity(s, false))
                            listHistorySuggesion.add(SearchSuggesionEntity(s, "", "", true))
                        }
                    }
                    listHistory.postValue(list)
                }
            }
        }
    }

    fun deleteAllHistory() {
        async {
            repo.deleteAllHistory().run {
                if (this.result != 1) {
                    postError(this.error?.message)
                } else {
                    deletedAllStatus.postValue(true)
                }
            }
        }
    }

    fun getAutoComplete(keyword: String) {
        async {
            repo.getAutoComplete(SearchInfo(keyword)).run {
                if (this.result != 1) {
                    postError(this.error?.message)
                } else if (this.data != null && this.data.isNotEmpty()) {
                    // The cast requires the repository to return an ArrayList; any other List type
                    // would throw here.
                    autoCompleteData.postValue(this.data as ArrayList<Keyword>)
                }
            }
        }
    }

    fun getSearchFilter() {
        async {
            repo.getSearchFilter().run {
                if (this.result != 1) {
                    postError(this.error?.message)
                } else if (data != null) {
                    listSearchFilter = responseToSearchFilter(data)
                    // Only a flag is posted; observers read the groups from listSearchFilter,
                    // which is assigned on the line before.
                    hasFilterData.postValue(true)
                }
            }
        }
    }
}
