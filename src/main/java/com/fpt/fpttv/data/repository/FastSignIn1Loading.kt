/*
 * Emits the LOADING Resource, with no data or error, that SignInRepository.fastSignIn1 sends
 * before the sign-in call runs.
 */
package com.fpt.fpttv.data.repository

import com.fpt.fpttv.data.model.entity.FastSignInEntity1
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Resource<FastSignInEntity1>>.fastSignIn1Loading() {
    emit(Resource(status = Status.LOADING, data = null, error = null, message = ""))
}
