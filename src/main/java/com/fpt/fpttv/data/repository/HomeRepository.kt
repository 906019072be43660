/*
 * Forwards each search and filter request to API.homeService as a thin suspend wrapper, with no
 * caching, retry or error handling, so any exception from a service call reaches the caller's
 * coroutine. AppApplication.LANGUAGE is read on every call.
 */
package com.fpt.fpttv.data.repository

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.response.Keyword
import com.fpt.fpttv.data.model.response.Response
import com.fpt.fpttv.data.model.response.SearchFilterResponse
import com.fpt.fpttv.data.model.response.SearchInfo
import com.fpt.fpttv.data.model.search.SearchResponseV3

/**
 * Kotlin object, so one lazily created instance. Search and the download centre's filters; every
 * call passes "3.0" and the current app language.
 */
object HomeRepository {
    /**
     * body is passed through exactly as the caller built it, with no checks on its keys or values.
     */
    suspend fun globalSearch(body: HashMap<String, Any>): Response<SearchResponseV3> {
        return API.homeService.search("3.0", AppApplication.LANGUAGE, body)
    }

    suspend fun getSearchFilter(): Response<ArrayList<SearchFilterResponse>> {
        return API.homeService.getSearchFilter("3.0", AppApplication.LANGUAGE)
    }

    suspend fun getAutoComplete(searchInfo: SearchInfo): Response<List<Keyword>> {
        return API.homeService.getAutoComplete("3.0", AppApplication.LANGUAGE, searchInfo)
    }

    suspend fun getSearchHistory(): Response<List<String>> {
        return API.homeService.getSearchHistory("3.0", AppApplication.LANGUAGE)
    }

    /**
     * The payload is typed as Any, so callers can only use the response envelope.
     */
    suspend fun deleteAllHistory(): Response<Any> {
        return API.homeService.deleteAllHistory("3.0", AppApplication.LANGUAGE)
    }

    suspend fun getDMCFilter(): Response<ArrayList<SearchFilterResponse>> {
        return API.homeService.getDMCFilter("3.0", AppApplication.LANGUAGE)
    }

    suspend fun getCountryDMCFilter(menuID: Int): Response<ArrayList<SearchFilterResponse>> {
        return API.homeService.getCountryDMCFilter("3.0", AppApplication.LANGUAGE, menuID)
    }

    /**
     * country comes before menuID, and both are plain Ints, so swapping them at a call site still
     * compiles but requests the wrong filter.
     */
    suspend fun getActorDMCFilter(country: Int, menuID: Int): Response<ArrayList<SearchFilterResponse>> {
        return API.homeService.getActorDMCFilter("3.0", AppApplication.LANGUAGE, country, menuID)
    }
}
