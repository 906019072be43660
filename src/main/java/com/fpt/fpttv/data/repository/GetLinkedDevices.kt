/*
 * Fetches the linked-device list for SignInRepository.getLinkedDevices, emitting LOADING and then
 * either a SUCCESS list or an ERROR Resource.
 */
package com.fpt.fpttv.data.repository

import androidx.lifecycle.LiveDataScope
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.entity.LinkedDevice
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import vn.belvelin.truyenhinh.foxy.R

suspend fun LiveDataScope<Resource<ArrayList<LinkedDevice>>>.getLinkedDevices() {

    emit(Resource(Status.LOADING, null, null, ""))

    try {

        val response = API.authenticationService.getLinkedDevice("3.0", AppApplication.LANGUAGE)

        if (response.result == 1) {

            val linkedDevices = arrayListOf<LinkedDevice>()

            // Each server item maps to one LinkedDevice in the same order, and a null deviceId or
            // name is stored as an empty string. An empty server list gives an empty SUCCESS list.
            for (item in response.data!!) {
                linkedDevices.add(
                    LinkedDevice(
                        id = item.deviceId ?: "",
                        name = item.name ?: ""
                    )
                )
            }

            emit(Resource(Status.SUCCESS, linkedDevices, null, ""))

        } else {
            val error = response.error?.getMessage() ?: "Unknown error"
            emit(Resource(Status.ERROR, null, Throwable(error)))
        }

    } catch (e: Exception) {
        // Exceptions from the call and a null data list on success both end here, and the user
        // sees the localized default message instead of the exception text.
        e.printStackTrace()
        val errorMessage = AppApplication.INSTANCE.getString(R.string.another_default_error_message)
        emit(Resource(Status.ERROR, null, Throwable(errorMessage), ""))
    }

}
