/*
 * Fetches a menu's sections once the view model is built and exposes them as HomeSection lists,
 * while generalState reports loading and failure. getListData posts SHOW_LOADING, calls the
 * repository inside the async helper, posts HIDE_LOADING once a response arrives, then publishes
 * mapped data or an ERROR state.
 */
package com.fpt.fpttv.ui.general

import androidx.lifecycle.MutableLiveData
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.classes.exception.NetworkTimeoutException
import com.fpt.fpttv.data.model.entity.HomeSection
import com.fpt.fpttv.data.model.response.SectionTitle2
import com.fpt.fpttv.data.repository.GeneralRepository

class GeneralAllCategoryViewModel(val menuId: String, val isTopic: Boolean) : BaseViewModel() {
    private val _generalRepository: GeneralRepository by lazy { GeneralRepository }
    val _listData = MutableLiveData<List<HomeSection>>()
    val generalState = MutableLiveData<GeneralAllItem2State>()

    init {
        getListData()
    }

    fun getListData() {
        generalState.postValue(GeneralAllItem2State.SHOW_LOADING)
        // Thrown failures go to postError, with one code for a NetworkTimeoutException and another
        // for anything else.
        async({ if(it is NetworkTimeoutException) postError("(Error: 202_0002)") else postError("(Error: 202_0001)") }) {
            val response = _generalRepository.getListSectionGeneral("3.0", AppApplication.LANGUAGE, menuId, isTopic)
            // Hidden before the result is inspected, so an ERROR posted below is not replaced.
            generalState.postValue(GeneralAllItem2State.HIDE_LOADING)
            // Only a result of 1 counts as success; any other value posts the response's error
            // message, or an empty string when there is none.
            if (response.result == 1) {

                val data = response.data as List<SectionTitle2>?
                if (data != null) {
                    // A null id, title or image becomes an empty string; each flag is true only
                    // for the exact string "1", so null or "0" gives false.
                    _listData.postValue(data.map { itSectionTitle ->
                        HomeSection(
                            itSectionTitle.id         ?: "",
                            itSectionTitle.title      ?: "",
                            ArrayList(),
                            null,
                            itSectionTitle.image ?: "",
                            menuId,
                            itSectionTitle.is_filter == "1",
                            itSectionTitle.is_topic == "1"
                        )
                    })
                } else {
                    _listData.postValue(ArrayList())
                }
            } else {
                postError(response.error?.message)
            }
        }
    }

    override fun postError(msg: String?)  {
        // ERROR is one shared enum instance, so its message is overwritten in place before
        // posting.
        generalState.postValue(GeneralAllItem2State.ERROR.apply { message = msg?:"" })
    }

}
