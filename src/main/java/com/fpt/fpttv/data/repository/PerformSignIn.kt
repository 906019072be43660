/*
 * Runs password sign-in for SignInRepository.performSignIn, emitting LOADING and then SUCCESS or
 * ERROR, and sends a sign-in log for each outcome. On success it builds the entity through
 * toEntity and logs the access token with the response code. A server rejection logs the error
 * message and any code the response still carries, and an exception logs its own message.
 */
package com.fpt.fpttv.data.repository

import androidx.lifecycle.LiveDataScope
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.entity.SignInEntity
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.request.SignInRequest
import com.fpt.fpttv.data.model.response.SignInResponse
import vn.belvelin.truyenhinh.foxy.R

suspend fun LiveDataScope<Resource<SignInEntity>>.performSignIn(request: SignInRequest) {

    emit(Resource(status = Status.LOADING, data = null, error = null, message = ""))

    try {

        val response = API.authenticationService.signIn(
            version = "3.0",
            language = AppApplication.LANGUAGE,
            body = request
        )

        if (response.result == 1) {

            val signInEntity = response.data!!.toEntity()

            BaseDaggerActivity_MembersInjector.sendSignInLog(signInEntity.accessToken, "", "", response.data.code ?: "")

            emit(Resource(status = Status.SUCCESS, data = signInEntity, error = null, message = ""))

        } else {

            val error = response.error?.getMessage() ?: ""
            // The data body may still be present on a failed result, so it is read as nullable
            // only to pull out the code for the log.
            val data = (response.data as SignInResponse?)
            val code = data?.code ?: ""

            BaseDaggerActivity_MembersInjector.sendSignInLog("", error, "", code, "")

            val message = response.error?.getMessage() ?: "Unknown error"

            emit(Resource(status = Status.ERROR, data = null, error = Throwable(message)))

        }

    } catch (e: Exception) {
        e.printStackTrace()
        // Log the failed sign-in attempt
        BaseDaggerActivity_MembersInjector.sendSignInLog("", e.message ?: "", "", "", "")
        // The user sees the localized default message, not the exception text that went to the
        // log.
        val errorMessage = AppApplication.INSTANCE.getString(R.string.another_default_error_message)
        emit(Resource(status = Status.ERROR, data = null, error = Throwable(errorMessage), message = ""))
    }

}
