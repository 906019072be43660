/*
 * Turns trigger posts into repository calls: each value posted to a trigger makes switchMap call
 * SignInRepository and switch to the new result LiveData, dropping the previous one. The
 * repository is called only while the result LiveData is observed.
 */
package com.fpt.fpttv.ui.authentication.devicemanager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.model.entity.LinkedDevice
import com.fpt.fpttv.data.model.entity.UnlinkDeviceEntity
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.request.UnlinkDeviceRequest
import com.fpt.fpttv.data.repository.SignInRepository

class DeviceManagerViewModel(val signInRepository: SignInRepository) : BaseViewModel() {
    /**
     * Its value is ignored, so posting anything reloads the list.
     */
    val mLinkedDeviceTrigger = MutableLiveData<Any?>()
    val linkedDeviceStatus: LiveData<Resource<ArrayList<LinkedDevice>>> =
        Transformations.switchMap(mLinkedDeviceTrigger) {
            signInRepository.getLinkedDevices()
        }

    val mUnlinkDeviceTrigger = MutableLiveData<UnlinkDeviceRequest>()
    val unlinkDeviceStatus: LiveData<Resource<UnlinkDeviceEntity?>> =
        Transformations.switchMap(mUnlinkDeviceTrigger) {
            // The posted request is passed as is, so its device id decides which device is
            // unlinked.
            signInRepository.unlinkDevice(it)
        }
}
