/*
 * Wraps each OTP and TV-code call to the remote otpService in a LiveData that runs on the IO
 * dispatcher and emits a LOADING Resource, then a SUCCESS or ERROR Resource. Every method follows
 * the same path: call the service with the fixed "3.0" argument and the current
 * AppApplication.LANGUAGE, treat result == 1 as success and map the response data into an entity,
 * and otherwise wrap the server's error message in a Throwable. Thrown exceptions, including a
 * missing data payload on a success result, are caught and turned into the localized default error
 * string. Most methods also report their outcome through BaseDaggerActivity_MembersInjector
 * logging calls tagged with a fixed per-method number.
 */
package com.fpt.fpttv.data.repository

import androidx.lifecycle.liveData
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.entity.OTPEntity
import com.fpt.fpttv.data.model.entity.ResendOTPEntity
import com.fpt.fpttv.data.model.entity.VerifyCodeEntity
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.request.OTPFastSignInRequest
import com.fpt.fpttv.data.model.request.OTPNewDeviceRequest
import com.fpt.fpttv.data.model.request.OTPResetPasswordRequest
import com.fpt.fpttv.data.model.request.OTPSignUpRequest
import com.fpt.fpttv.data.model.request.OTPUnlinkDeviceRequest
import com.fpt.fpttv.data.model.request.ResendOTPRequest
import com.fpt.fpttv.data.model.request.VerifyTVCodeRequest
import com.fpt.fpttv.data.model.response.OTPResetPasswordResponse
import kotlinx.coroutines.Dispatchers
import vn.belvelin.truyenhinh.foxy.R

/**
 * Holds no state, and each call builds a new LiveData, so calling or observing the same method
 * twice sends two separate requests.
 */
class OTPRepository {
    /**
     * The success payload is the server's resetCode, or an empty string when it is absent, paired
     * with type number 1, the same number sent to every log call in this method.
     */
    fun verifyResetPassword(request: OTPResetPasswordRequest) = liveData<Resource<OTPEntity>>(Dispatchers.IO) {
        // LOADING carries no data and goes out before the request, so observers can show progress
        // while the network call runs.
        emit(Resource(Status.LOADING, null, null, ""))
        try {
            val response = API.otpService.verifyResetPassword("3.0", AppApplication.LANGUAGE, request)
            // Only a result of exactly 1 counts as success; 0, negative or any other value takes
            // the error branch.
            if (response.result == 1) {
                // log
                BaseDaggerActivity_MembersInjector.sendVerifyOTPLog(true, 1)
                // The data!! throws if the server reports success without data; the catch below
                // then logs a failure and emits the generic message.
                emit(Resource(Status.SUCCESS, OTPEntity(1, response.data!!.resetCode ?: ""), null, ""))
            } else {
                // log
                BaseDaggerActivity_MembersInjector.sendVerifyOTPLog(false, 1)
                // Falls back to "Unknown error" when the response has no error object or the error
                // has no message.
                emit(Resource(Status.ERROR, null, Throwable(response.error?.message ?: "Unknown error")))
            }
        } catch (exception: Exception) {
            // The user-facing text comes from R.string.another_default_error_message, so the
            // exception's own message only appears in this stack trace.
            exception.printStackTrace()
            // log
            BaseDaggerActivity_MembersInjector.sendVerifyOTPLog(false, 1)
            emit(Resource(Status.ERROR, null, Throwable(AppApplication.INSTANCE.getString(R.string.another_default_error_message)), ""))
        }
    }


    /**
     * Converting the payload is delegated to toEntity, which is given 4, the same number passed to
     * this method's log calls.
     */
    fun verifySignUp(request: OTPSignUpRequest) = liveData<Resource<OTPEntity>>(Dispatchers.IO) {
        emit(Resource(Status.LOADING, null, null, ""))
        try {
            val response = API.otpService.verifySignUp("3.0", AppApplication.LANGUAGE, request)
            if (response.result == 1) {
                // log
                BaseDaggerActivity_MembersInjector.sendVerifyOTPLog(true, 4)
                emit(Resource(Status.SUCCESS, response.data!!.toEntity(4), null, ""))
            } else {
                // log
                BaseDaggerActivity_MembersInjector.sendVerifyOTPLog(false, 4)
                emit(Resource(Status.ERROR, null, Throwable(response.error?.message ?: "Unknown error")))
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            // log
            BaseDaggerActivity_MembersInjector.sendVerifyOTPLog(false, 4)
            emit(Resource(Status.ERROR, null, Throwable(AppApplication.INSTANCE.getString(R.string.another_default_error_message)), ""))
        }
    }

    /**
     * Success carries only OTPEntity(2), and the response data is never read, so a success result
     * without data still succeeds here.
     */
    fun verifyNewDevice(request: OTPNewDeviceRequest) = liveData<Resource<OTPEntity>>(Dispatchers.IO) {
        emit(Resource(Status.LOADING, null, null, ""))
        try {
            val response = API.otpService.verifyNewDevice("3.0", AppApplication.LANGUAGE, request)
            if (response.result == 1) {
                // log
                BaseDaggerActivity_MembersInjector.sendVerifyOTPLog(true, 2)
                emit(Resource(Status.SUCCESS, OTPEntity(2), null, ""))
            } else {
                // log
                BaseDaggerActivity_MembersInjector.sendVerifyOTPLog(false, 2)
                emit(Resource(Status.ERROR, null, Throwable(response.error?.message ?: "Unknown error")))
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            // log
            BaseDaggerActivity_MembersInjector.sendVerifyOTPLog(false, 2)
            emit(Resource(Status.ERROR, null, Throwable(AppApplication.INSTANCE.getString(R.string.another_default_error_message)), ""))
        }
    }

    /**
     * Follows the same steps as verifyNewDevice, using number 3 for both the entity and the logs.
     */
    fun verifyUnlinkDevice(request: OTPUnlinkDeviceRequest) = liveData<Resource<OTPEntity>>(Dispatchers.IO) {
        emit(Resource(Status.LOADING, null, null, ""))
        try {
            val response = API.otpService.verifyUnlinkDevice("3.0", AppApplication.LANGUAGE, request)
            if (response.result == 1) {
                // log
                BaseDaggerActivity_MembersInjector.sendVerifyOTPLog(true, 3)
                emit(Resource(Status.SUCCESS, OTPEntity(3), null, ""))
            } else {
                // log
                BaseDaggerActivity_MembersInjector.sendVerifyOTPLog(false, 3)
                emit(Resource(Status.ERROR, null, Throwable(response.error?.message ?: "Unknown error")))
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            // log
            BaseDaggerActivity_MembersInjector.sendVerifyOTPLog(false, 3)
            emit(Resource(Status.ERROR, null, Throwable(AppApplication.INSTANCE.getString(R.string.another_default_error_message)), ""))
        }
    }


    /**
     * Besides the OTP log, every outcome also sends a sign-in log that carries the request's
     * trialTitle, or an empty string when it is null.
     */
    fun verifyFastSignIn(request: OTPFastSignInRequest) = liveData<Resource<OTPEntity>>(Dispatchers.IO) {
        emit(Resource(Status.LOADING, null, null, ""))
        try {
            val response = API.otpService.verifyFastSignIn("3.0", AppApplication.LANGUAGE, request)
            if (response.result == 1) {
                // The entity is built before any logging, so a missing data payload fails here and
                // takes the catch path before a success log is sent.
                val entity = response.data!!.toEntity(5)
                // log
                BaseDaggerActivity_MembersInjector.sendVerifyOTPLog(true, 5)
                // On success the sign-in log gets the access token (empty when null) and an empty
                // error text.
                BaseDaggerActivity_MembersInjector.sendSignInLog(response.data.accessToken ?: "", "", request.trialTitle ?: "", "", "")
                emit(Resource(Status.SUCCESS, entity, null, ""))
            } else {
                // log
                BaseDaggerActivity_MembersInjector.sendVerifyOTPLog(false, 5)
                // On a server failure the token slot is empty and the server's error message, or
                // an empty string, goes in its place.
                BaseDaggerActivity_MembersInjector.sendSignInLog("", response.error?.message ?: "", request.trialTitle ?: "", "", "")
                emit(Resource(Status.ERROR, null, Throwable(response.error?.message ?: "Unknown error")))
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            // log
            BaseDaggerActivity_MembersInjector.sendVerifyOTPLog(false, 5)
            // The raw exception message goes to the sign-in log, while the observer still receives
            // only the generic localized string.
            BaseDaggerActivity_MembersInjector.sendSignInLog("", exception.message ?: "", request.trialTitle ?: "", "", "")
            emit(Resource(Status.ERROR, null, Throwable(AppApplication.INSTANCE.getString(R.string.another_default_error_message)), ""))
        }
    }


    /**
     * Makes no logging calls. Each nullable field falls back to an empty string, or to 0 for
     * customerId, so the entity never holds nulls.
     */
    fun verifyTVConnectCode(code: VerifyTVCodeRequest) = liveData<Resource<VerifyCodeEntity>>(Dispatchers.IO) {
        emit(Resource(Status.LOADING, null, null, ""))
        try {
            val response = API.otpService.verifyTVConnectCode("3.0", AppApplication.LANGUAGE, code)
            if (response.result == 1) {
                val data = response.data!!
                val entity = VerifyCodeEntity(
                    data.contract ?: "",
                    data.packageId ?: "",
                    data.packageName ?: "",
                    data.customerId ?: 0,
                    data.mac ?: "",
                    data.phoneNumber ?: ""
                )
                emit(Resource(Status.SUCCESS, entity, null, ""))
            } else {
                emit(Resource(Status.ERROR, null, Throwable(response.error?.message ?: "Unknown error")))
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            emit(Resource(Status.ERROR, null, Throwable(AppApplication.INSTANCE.getString(R.string.another_default_error_message)), ""))
        }
    }


    /**
     * Unlike the verify methods, this one logs before the request, using request.type.
     */
    fun resendOTP(request: ResendOTPRequest) = liveData<Resource<ResendOTPEntity>>(Dispatchers.IO) {
        emit(Resource(Status.LOADING, null, null, ""))
        try {
            // log
            BaseDaggerActivity_MembersInjector.sendResendOTPLog(request.type)
            val response = API.otpService.resendOTP("3.0", AppApplication.LANGUAGE, request)
            if (response.result == 1) {
                val data = response.data!!
                // A missing countDown becomes 0 and a missing phoneNumber becomes an empty string.
                emit(Resource(Status.SUCCESS, ResendOTPEntity(data.countDown ?: 0, data.phoneNumber ?: ""), null, ""))
            } else {
                emit(Resource(Status.ERROR, null, Throwable(response.error?.message ?: "Unknown error")))
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            emit(Resource(Status.ERROR, null, Throwable(AppApplication.INSTANCE.getString(R.string.another_default_error_message)), ""))
        }
    }
}
