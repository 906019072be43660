/*
 * Sends the speed-test data held in the repository's networkCheckRequest to the speed-check
 * endpoint, emitting PROGRESS and then DONE or ERROR. It posts whatever the last check left there,
 * which CheckSpeedCoroutine resets and fills.
 */
package com.fpt.fpttv.data.repository

import androidx.lifecycle.LiveDataScope
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import vn.belvelin.truyenhinh.foxy.R

class SendSpeedCheckResultCoroutine(private val repository: NetworkCheckRepository) {
    suspend fun execute(scope: LiveDataScope<Resource<Any>>) {
        scope.emit(Resource(Status.PROGRESS, null, null, ""))
        try {
            API.appService.sendSpeedCheckResult("1.0", AppApplication.LANGUAGE, repository.networkCheckRequest).let {
                // A result of 1 means success. Any other value becomes an ERROR with the server
                // message or "Unknown error", and an exception gives the generic app message.
                if (it.result == 1) {
                    scope.emit(Resource(Status.DONE, null, null, ""))
                } else {
                    scope.emit(Resource(Status.ERROR, null, Throwable(it.error?.message ?: "Unknown error")))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            scope.emit(Resource(Status.ERROR, null, Throwable(AppApplication.INSTANCE.getString(R.string.another_default_error_message)), ""))
        }
    }
}
