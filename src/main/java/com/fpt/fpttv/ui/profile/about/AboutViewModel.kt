/*
 * Loads a text page (a title and its content) for a numeric menu id and exposes it through two
 * LiveData fields. getTermUse runs loadTermContent through the base class async helper, with
 * onTermUseError as the failure handler. loadTermContent then picks one GeneralRepository call by
 * id and posts what it returns.
 */
package com.fpt.fpttv.ui.profile.about

import androidx.lifecycle.MutableLiveData

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.response.Response
import com.fpt.fpttv.data.model.response.SecurityProtectResponse
import com.fpt.fpttv.data.repository.GeneralRepository

class AboutViewModel : BaseViewModel() {
    private val generalRepository by lazy { GeneralRepository }
    var contentObservable = MutableLiveData<String>()
    var titleObservable = MutableLiveData<String>()

    /**
     * Posting an empty string lets observers clear content they showed earlier.
     */
    private val onTermUseError: (Exception) -> Unit = {
        contentObservable.postValue("")
    }

    // Loads the page for menuID; a failed request clears the content through onTermUseError.
    fun getTermUse(menuID: Int) {
        async(onTermUseError) { loadTermContent(menuID) }
    }

    private suspend fun loadTermContent(menuID: Int){
        var response: Response<SecurityProtectResponse>? = null

            // Ids 1 to 4 each pick one endpoint, all called with API.generalService and the
            // current AppApplication.LANGUAGE. Any other id returns without posting anything.
            when(menuID){
                1 -> {
                    response = generalRepository.getAboutFptTvAsync(API.generalService, AppApplication.LANGUAGE)

                }
                2 -> {
                    response = generalRepository.getfaqs(API.generalService, AppApplication.LANGUAGE)

                }
                3 -> {
                    response = generalRepository.getSecurityPolicyAsync(API.generalService, AppApplication.LANGUAGE)

                }
                4 -> {
                    response = generalRepository.getTermUseAsync(API.generalService, AppApplication.LANGUAGE)
                }
                else -> return
            }
            // A result of 1 counts as success. Any other value passes the error message, which may
            // be null, to postError.
            if (response!!.result != 1) {
                postError(response.error?.message)
            } else {
                // postValue may be called off the main thread. Content is posted before the title,
                // and null data posts neither.
                response.data?.let {
                   contentObservable.postValue(it.content)
                    titleObservable.postValue(it.title)
                }
            }
    }

}
