/*
 * Sends an unlink-device request for SignInRepository.unlinkDevice, emitting LOADING and then
 * either SUCCESS with the countdown and phone number from the server or ERROR. A result other than
 * 1 uses the server's message. Exceptions, including a null data body on success, use the app's
 * localized default message.
 */
package com.fpt.fpttv.data.repository

import androidx.lifecycle.LiveDataScope
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.entity.UnlinkDeviceEntity
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.request.UnlinkDeviceRequest
import vn.belvelin.truyenhinh.foxy.R

suspend fun LiveDataScope<Resource<UnlinkDeviceEntity?>>.unlinkDevice(
    request: UnlinkDeviceRequest
) {

    emit(Resource(status = Status.LOADING, data = null, error = null, message = ""))

    try {

        val response = API.authenticationService.unlinkDevice(
            version = "3.0",
            language = AppApplication.LANGUAGE,
            body = request
        )

        // Only result 1 reads the data body.
        if (response.result == 1) {

            val dataResponse = response.data!!
            // A null countDown becomes 0 and a null phone number becomes an empty string, so
            // callers get non-null fields.
            val unlinkDeviceEntity = UnlinkDeviceEntity(
                countDown = dataResponse.countDown ?: 0,
                phoneNumber = dataResponse.phoneNumber ?: ""
            )

            emit(Resource(status = Status.SUCCESS, data = unlinkDeviceEntity, error = null, message = ""))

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
