/*
 * Sends the global search request and publishes the results per content type as LiveData. A
 * success posts the movie result under key "1" and the sport result under key "2", and sets
 * noResultStage from their combined count. callResult is posted true on success, on an error
 * result and on a thrown exception (through GlobalSearchErrorCallback), so it serves as a
 * completion signal.
 */
package com.fpt.fpttv.ui.search

import androidx.lifecycle.MutableLiveData
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.model.search.SearchResponse
import com.fpt.fpttv.data.repository.HomeRepository

class SearchResultViewModelV4 : BaseViewModel() {
    private val repo: HomeRepository by lazy { HomeRepository }
    var keywordSearch: String = ""
    val noResultStage = MutableLiveData<Boolean>()
    val mapSearchData: HashMap<String, SearchData> = hashMapOf()
    val callResult: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    init {
        mapSearchData["1"] = SearchData()
        mapSearchData["2"] = SearchData()
    }

    fun globalSearch(keyword: String, type: String, filter: HashMap<String, Any>) {
        async(GlobalSearchErrorCallback(this)) {
            // The copy leaves the caller's filter unchanged; keyword, type and page_size overwrite
            // any filter entries with the same names.
            val body = HashMap<String, Any>(filter)
            body["keyword"] = keyword
            body["type"] = type
            body["page_size"] = 100
            val response = repo.globalSearch(body)
            if (response.result != 1) {
                callResult.postValue(true)
                postError(response.error?.message)
            } else {
                callResult.postValue(true)
                val data = response.data
                if (data != null) {
                    // A missing count adds 0; for example, movie count 3 and a null sport give 3,
                    // so noResultStage becomes false.
                    val itemCount = (data.movie?.count ?: 0) +
                            (data.sport?.count ?: 0)
                    noResultStage.postValue(itemCount == 0)
                    if (data.movie != null) {
                        mapSearchData["1"]?.searchResult?.postValue(data.movie)
                    }
                    if (data.sport != null) {
                        mapSearchData["2"]?.searchResult?.postValue(data.sport)
                    }
                }
            }
        }
    }

    class SearchData {
        val searchResult = MutableLiveData<SearchResponse>()
    }
}
