/*
 * Runs the download speed test as one step: START, a titled progress item, the download result at
 * full progress, then DONE. The shared request is reset first, so it holds only this download for
 * a later send.
 */
package com.fpt.fpttv.data.repository

import androidx.lifecycle.LiveDataScope
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.data.model.entity.networkcheck.NetworkCheckStatus
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import vn.belvelin.truyenhinh.foxy.R

class CheckSpeedCoroutine(private val repository: NetworkCheckRepository) {
    suspend fun execute(scope: LiveDataScope<Resource<NetworkCheckStatus>>) {
        repository.networkCheckRequest.reset()
        scope.emit(Resource(Status.START, null, null, ""))
        scope.emit(Resource.progress(NetworkCheckStatus(currentStep = BaseDaggerActivity_MembersInjector.getString(R.string.network_check_internet_speed))))
        // With a base of zero, polled progress stays between 0 and 0.25 before this item sets 1.
        scope.emit(Resource.progress(NetworkCheckStatus("", repository.downloadFile2(scope, 0f), 1f)))
        scope.emit(Resource(Status.DONE, null, null, ""))
    }
}
