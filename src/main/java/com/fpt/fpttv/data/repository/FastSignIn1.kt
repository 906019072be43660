/*
 * Performs the fast sign-in call and emits one SUCCESS Resource, or throws so that the caller
 * turns the failure into an error. It runs inside the flow built by SignInRepository.fastSignIn1,
 * after fastSignIn1Loading has emitted LOADING. Any Throwable from this function, including one
 * from the network call, is caught there and passed to fastSignIn1Error.
 */
package com.fpt.fpttv.data.repository

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.util.NetworkUtil
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.entity.FastSignInEntity1
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.request.FastSignInRequest1
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Resource<FastSignInEntity1>>.fastSignIn1(
    repository: SignInRepository, request: FastSignInRequest1
) {

    val timeStamp = System.currentTimeMillis().toString()
    // The same timestamp string is hashed with the repository key and also sent as code, so both
    // must come from this one value.
    val token = NetworkUtil.getHashSHA512(timeStamp, repository.getK())

    val response = API.authenticationService.fastSignIn1(
        version = "3.0",
        language = AppApplication.LANGUAGE,
        token = token,
        code = timeStamp,
        body = request
    )

    if (response.result == 1) {

        // On success the data body must be present, because a null here throws and ends in the
        // error path.
        val dataResponse = response.data!!
        val fastSignInEntity1 = FastSignInEntity1(
            profileID = dataResponse.profileId ?: "",
            deviceId = dataResponse.deviceId ?: "",
            accessToken = dataResponse.accessToken ?: "",
            refreshToken = dataResponse.refreshToken ?: ""
        )

        BaseDaggerActivity_MembersInjector.sendSignInLog(
            fastSignInEntity1.accessToken,
            "",
            request.trialTitle ?: "",
            "",
            request.providerId
        )

        emit(Resource(status = Status.SUCCESS, data = fastSignInEntity1, error = null, message = ""))
    }
    else {
        // Without a server error message, a fixed fallback text becomes the thrown message.
        val message =
            response.error?.getMessage() ?: "C\u00f3 l\u1ed7i x\u1ea3y ra, vui l\u00f2ng th\u1eed l\u1ea1i sau"
        throw Throwable(message)
    }

}
