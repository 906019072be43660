/*
 * Runs the change-password request inside a LiveData builder and reports it as `Resource` values.
 * It emits LOADING first and then exactly one SUCCESS or ERROR. An error comes either from a
 * result code other than 1 or from any exception thrown by the call.
 */
package com.fpt.fpttv.data.repository

import androidx.lifecycle.LiveDataScope
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.request.ChangePasswordRequest
import vn.belvelin.truyenhinh.foxy.R

internal suspend fun LiveDataScope<Resource<Any>>.changePasswordBlock(request: ChangePasswordRequest) {

    emit(Resource(Status.LOADING, null, null, ""))
    try {
        val listChannelResponse = API.accountService.changePassword(
            "3.0",
            AppApplication.LANGUAGE,
            request
        )
        // A result of 1 means success. For any other code, the server's error message is used, or
        // "Unknown error" if it has none, and the method returns.
        if(listChannelResponse.result != 1) {
            emit(Resource(Status.ERROR, null, Throwable(listChannelResponse.error?.message ?: "Unknown error")))
            return
        }

        val resultData = listChannelResponse.data
        emit(
            Resource(
                Status.SUCCESS,
                resultData,
                null,
                ""
            )
        )

    } catch (e: Exception) {
        e.printStackTrace()
        // The exception's own message is dropped. The error always carries the app's default error
        // text from resources.
        emit(
            Resource(
                Status.ERROR,
                null,
                Throwable("".ifBlank { AppApplication.INSTANCE.getString(R.string.another_default_error_message) }),
                ""
            )
        )
    }
}
