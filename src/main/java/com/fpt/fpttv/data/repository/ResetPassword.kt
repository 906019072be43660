/*
 * Sends a password reset for SignInRepository.resetPassword, emitting LOADING and then either
 * SUCCESS with no data or ERROR. Any result other than 1 gives the server's error message, or a
 * fixed text when the server sends none. Exceptions give the app's localized default message.
 */
package com.fpt.fpttv.data.repository

import androidx.lifecycle.LiveDataScope
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.request.ResetPasswordRequest
import vn.belvelin.truyenhinh.foxy.R

suspend fun LiveDataScope<Resource<Unit>>.resetPassword(
    request: ResetPasswordRequest
) {

    emit(Resource(status = Status.LOADING, data = null, error = null, message = ""))

    try {

        val response = API.authenticationService.resetPassword(
            version = "3.0",
            language = AppApplication.LANGUAGE,
            body = request
        )

        if (response.result == 1) {
            // Success carries null data, because callers learn the outcome from the status alone.
            emit(Resource(status = Status.SUCCESS, data = null, error = null, message = ""))
        } else {
            val error = response.error?.getMessage() ?: "Unknown error"
            emit(Resource(status = Status.ERROR, data = null, error = Throwable(error)))
        }

    } catch (e: Exception) {
        e.printStackTrace()
        val errorMessage = AppApplication.INSTANCE.getString(R.string.another_default_error_message)
        emit(Resource(status = Status.ERROR, data = null, error = Throwable(errorMessage), message = ""))
    }

}
