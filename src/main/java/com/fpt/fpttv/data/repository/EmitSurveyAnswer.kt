/*
 * Posts the survey answers and reports the outcome into a LiveData builder: LOADING, then SUCCESS
 * with no data when the result code is 1, else ERROR.
 */
package com.fpt.fpttv.data.repository

import androidx.lifecycle.LiveDataScope
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.request.SurveyAnswerRequest
import vn.belvelin.truyenhinh.foxy.R

suspend fun LiveDataScope<Resource<Any>>.emitSurveyAnswer(request: SurveyAnswerRequest) {
    emit(Resource(Status.LOADING, null, null, ""))
    try {
        val response = API.surveyService.postSurveyAnswers("3.0", AppApplication.LANGUAGE, request)
        if(response.result == 1){
            emit(Resource(Status.SUCCESS, null, null, ""))
        }else{
            // A failed result uses the server's error message, or "Unknown error" when it has
            // none.
            emit(Resource(status = Status.ERROR, data = null, error = Throwable(response.error?.message ?: "Unknown error")))
        }
    } catch (e: Exception) {
        e.printStackTrace()
        val networkError = ""
        // Any exception from the request ends as ERROR with the app's default message.
        emit(
            Resource(Status.ERROR, null, Throwable(if (networkError.isBlank()) AppApplication.INSTANCE.getString(R.string.another_default_error_message) else networkError), "")
        )
    }
}
