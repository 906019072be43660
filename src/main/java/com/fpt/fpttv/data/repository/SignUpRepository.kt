/*
 * Runs the sign-up and first-profile requests inside liveData builders. Each call returns a new
 * LiveData whose block starts once it has an active observer, emits LOADING, then emits SUCCESS or
 * ERROR. Only a result of 1 counts as success. Other results carry the server's error message, and
 * any exception is replaced by a localized default message. signUp also reports each outcome
 * through BaseDaggerActivity_MembersInjector.sendSignUpLog before emitting.
 */
package com.fpt.fpttv.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.entity.FirstProfileEntity
import com.fpt.fpttv.data.model.entity.SignUpEntity
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.request.FirstProfileRequest
import com.fpt.fpttv.data.model.request.SignUpRequest
import vn.belvelin.truyenhinh.foxy.R

class SignUpRepository {
    fun createFirstProfile(
        request: FirstProfileRequest
    ): LiveData<Resource<FirstProfileEntity>> = liveData {
        // LOADING goes out before the request suspends, so observers can show progress first.
        emit(Resource(Status.LOADING, null, null, ""))
        try {
            val response = API.authenticationService.createFirstProfile(
                version = "3.0",
                language = AppApplication.LANGUAGE,
                body = request
            )
            if (response.result == 1) {
                // If data is null here, the resulting NullPointerException is caught below and
                // becomes the generic error.
                with(response.data!!) {
                    emit(
                        Resource(
                            Status.SUCCESS,
                            FirstProfileEntity(
                                profileID ?: ""
                            ),
                            null,
                            ""
                        )
                    )
                }
            } else {
                // Falls back to "Unknown error" when either error or its message is null.
                emit(
                    Resource(
                        Status.ERROR,
                        null,
                        Throwable(response.error?.message ?: "Unknown error")
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The exception's own text is not shown; observers get the
            // another_default_error_message string instead.
            emit(
                Resource(
                    Status.ERROR,
                    null,
                    Throwable(
                        AppApplication.INSTANCE.getString(R.string.another_default_error_message)
                    ),
                    ""
                )
            )
        }
    }

    fun signUp(
        request: SignUpRequest
    ): LiveData<Resource<SignUpEntity>> = liveData {
        emit(Resource(Status.LOADING, null, null, ""))
        try {
            val response = API.authenticationService.signUp(
                version = "3.0",
                language = AppApplication.LANGUAGE,
                body = request
            )


            if (response.result == 1) {
                with(response.data!!) {
                    // Null fields get defaults: a missing code becomes type "2", a missing
                    // countDown becomes 0, and missing strings become empty.
                    val data = SignUpEntity(
                        type = code ?: "2",
                        countDown = countDown ?: 0,
                        deviceId = deviceId ?: "",
                        phoneNumber = phoneNumber ?: "",
                        accessToken = accessToken ?: "",
                        refreshToken = refreshToken ?: ""
                    )
                    // The success log carries the access token and an empty message. If this call
                    // throws, the catch block logs again with the exception message and emits
                    // ERROR instead of SUCCESS.
                    BaseDaggerActivity_MembersInjector.sendSignUpLog(
                        data.accessToken,
                        ""
                    )
                    emit(
                        Resource(
                            Status.SUCCESS,
                            data,
                            null,
                            ""
                        )
                    )
                }

            } else {
                // The failure log sends an empty token and the server's message, or an empty
                // string.
                BaseDaggerActivity_MembersInjector.sendSignUpLog(
                    "",
                    response.error?.message ?: ""
                )
                emit(
                    Resource(
                        Status.ERROR,
                        null,
                        Throwable(response.error?.message ?: "Unknown error")
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Exceptions are logged with their message, or an empty string when it is null.
            BaseDaggerActivity_MembersInjector.sendSignUpLog(
                "",
                e.message ?: ""
            )
            emit(
                Resource(
                    Status.ERROR,
                    null,
                    Throwable(
                        AppApplication.INSTANCE.getString(R.string.another_default_error_message)
                    ),
                    ""
                )
            )
        }
    }
}
