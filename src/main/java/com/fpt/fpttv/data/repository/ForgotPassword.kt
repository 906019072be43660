/*
 * Runs the forgot-password request inside a liveData builder from SignInRepository, emitting
 * LOADING first and then a SUCCESS or ERROR Resource. A server result other than 1 gives ERROR
 * with the server's message. Any exception, including a missing data body on success, gives ERROR
 * with the app's localized default message.
 */
package com.fpt.fpttv.data.repository

import androidx.lifecycle.LiveDataScope
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.entity.ForgotPasswordEntity
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.request.ForgotPasswordRequest
import vn.belvelin.truyenhinh.foxy.R

suspend fun LiveDataScope<Resource<ForgotPasswordEntity>>.forgotPassword(
    request: ForgotPasswordRequest
) {

    emit(Resource(status = Status.LOADING, data = null, error = null, message = ""))

    try {

        val response = API.authenticationService.forgotPassword(
            version = "3.0",
            language = AppApplication.LANGUAGE,
            body = request
        )

        // Only result 1 counts as success, and every other value goes to the error branch.
        if (response.result == 1) {

            // Log the password change request
            BaseDaggerActivity_MembersInjector.sendLog(LogCenter.createLog().also {
                it.logId = "13"
                it.appName = "LOGIN"
                it.screen = "ForgotPassword"
                it.event = "ChangePassword"
                // The log records the user name from the request, not from the server response.
                it.itemName = request.userName
            }, true)

            val dataResponse = response.data!!
            // Missing fields fall back to defaults, so a null countDown becomes 0 and a null phone
            // number or user ID becomes an empty string.
            val forgotPasswordEntity = ForgotPasswordEntity(
                countDown = dataResponse.countDown ?: 0,
                phoneNumber = dataResponse.phoneNumber ?: "",
                userId = dataResponse.userId ?: ""
            )

            emit(Resource(status = Status.SUCCESS, data = forgotPasswordEntity, error = null, message = ""))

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
