/*
 * Fetches the survey campaign and reports it into a LiveData builder: LOADING, then SUCCESS with
 * the campaign converted by toEntity, or ERROR.
 */
package com.fpt.fpttv.data.repository

import androidx.lifecycle.LiveDataScope
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.entity.SurveyCampaign
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import vn.belvelin.truyenhinh.foxy.R

suspend fun LiveDataScope<Resource<SurveyCampaign>>.emitSurveyQuestion() {
    emit(Resource(Status.LOADING, null, null, ""))
    try {
        val response = API.surveyService.getSurveyQuestion("3.0", AppApplication.LANGUAGE)
        if(response.result == 1){
            // data!! throws when result 1 arrives without data; the catch below then emits ERROR.
            emit(Resource(Status.SUCCESS, response.data!!.toEntity(), null, ""))
        }else{
            emit(Resource(status = Status.ERROR, data = null, error = Throwable(response.error?.message ?: "Unknown error")))
        }
    } catch (e: Exception) {
        e.printStackTrace()
        val networkError = ""
        // Exceptions end as ERROR with the app's default message, unlike the server message used
        // above.
        emit(
            Resource(Status.ERROR, null, Throwable(if (networkError.isBlank()) AppApplication.INSTANCE.getString(R.string.another_default_error_message) else networkError), "")
        )
    }
}
