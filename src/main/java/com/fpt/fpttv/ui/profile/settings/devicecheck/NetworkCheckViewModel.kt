/*
 * Turns Status values pushed into two trigger LiveData into streams of repository results. A START
 * on mNetworkCheckTrigger runs the network check or the speed check, chosen by the status mode,
 * inside that check's own job. Any other status cancels both jobs, stops the download and emits a
 * RESET resource. mSendCheckResultTrigger picks a result sender by mode in the same way. Because
 * switchMap is used, each new trigger value replaces the previous inner LiveData, so observers
 * only see the latest run.
 */
package com.fpt.fpttv.ui.profile.settings.devicecheck

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData

import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.model.entity.networkcheck.NetworkCheckStatus
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.repository.NetworkCheckRepository

import kotlinx.coroutines.cancel

class NetworkCheckViewModel(
    val networkCheckRepository: NetworkCheckRepository
) : BaseViewModel() {

    val mNetworkCheckTrigger: MutableLiveData<Status> = MutableLiveData()
    val networkCheckStatus: LiveData<Resource<NetworkCheckStatus>> =
        Transformations.switchMap(mNetworkCheckTrigger) { status ->
            Log.e(TAG, status.toString())
            if (status == Status.START) {
                // Only the exact string "modeNetwork" selects the network check; any other mode
                // value falls through to the speed check.
                when (status.mode) {
                    "modeNetwork" -> liveData(
                        context = networkCheckRepository.networkCheckJob,
                        block = networkCheckRepository.checkNetwork()
                    )
                    else -> liveData(
                        context = networkCheckRepository.speedCheckJob,
                        block = networkCheckRepository.checkSpeed()
                    )
                }
            } else {
                // Any status other than START stops both checks and reports a reset
                networkCheckRepository.networkCheckJob.cancel()
                networkCheckRepository.stopDownload()
                networkCheckRepository.speedCheckJob.cancel()
                // A new LiveData is returned so switchMap drops the running check's stream;
                // postValue delivers the RESET with no data on a later main-thread pass.
                MutableLiveData<Resource<NetworkCheckStatus>>().apply {
                    postValue(
                        Resource(
                            Status.RESET,
                            null,
                            null,
                            ""
                        )
                    )
                }
            }
        }

    val mSendCheckResultTrigger: MutableLiveData<Status> = MutableLiveData()
    /**
     * Unlike the check trigger, every status starts a send here, and it runs in the same job, so a
     * stop that cancels that job also stops a pending send.
     */
    val sendNetworkResultStatus: LiveData<Resource<Any>> =
        Transformations.switchMap(mSendCheckResultTrigger) { status: Status ->
            when (status.mode) {
                "modeNetwork" -> liveData(
                    context = networkCheckRepository.networkCheckJob,
                    block = networkCheckRepository.sendNetworkCheckResult()
                )
                else -> liveData(
                    context = networkCheckRepository.speedCheckJob,
                    block = networkCheckRepository.sendSpeedCheckResult()
                )
            }
        }
}
