/*
 * Fetches one VOD item's detail and emits its progress into a LiveData builder: START, then
 * LOADING and SUCCESS both holding the item, or one ERROR.
 */
package com.fpt.fpttv.data.repository

import androidx.lifecycle.LiveDataScope
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.entity.VODItem
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.other.toVODItem
import vn.belvelin.truyenhinh.foxy.R

suspend fun LiveDataScope<Resource<VODItem>>.emitDetailVOD(menuID: String, itemID: String) {
    emit(Resource(Status.START, null, null, ""))
    runCatching<Resource<VODItem>> {
        val response = API.vodService.getVODDetail("3.0", AppApplication.LANGUAGE, menuID, itemID)
        if (response.result == 1) {
            // A null data here throws, and runCatching turns it into ERROR.
            val vodItem = response.data!!.toVODItem()
            // Emitted early so observers get the item before the returned SUCCESS, which onSuccess
            // emits.
            emit(Resource(Status.LOADING, vodItem, null, ""))
            Resource(Status.SUCCESS, vodItem, null, "")
        } else {
            // A failed response is reported with the generic error message
            Resource(Status.ERROR, null, Throwable(AppApplication.INSTANCE.getString(R.string.another_default_error_message)), "")
        }
    }.onSuccess {
        emit(it)
    }.onFailure { e ->
        e.printStackTrace()
        val networkError = ""
        // Exceptions from the call, mapping or emits end as ERROR with the default message.
        emit(
            Resource(Status.ERROR, null, Throwable(if (networkError.isBlank()) AppApplication.INSTANCE.getString(R.string.another_default_error_message) else networkError), "")
        )
    }
}
