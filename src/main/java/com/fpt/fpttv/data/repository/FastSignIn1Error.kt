/*
 * Emits the ERROR Resource that ends a failed fast sign-in flow, and is called from the catch in
 * SignInRepository.fastSignIn1.
 */
package com.fpt.fpttv.data.repository

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.model.entity.FastSignInEntity1
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import kotlinx.coroutines.flow.FlowCollector
import vn.belvelin.truyenhinh.foxy.R

suspend fun FlowCollector<Resource<FastSignInEntity1>>.fastSignIn1Error(
    t: Throwable
) {
    // The error always carries the app's localized default message, whatever Throwable was caught.
    emit(
        Resource(
            status = Status.ERROR,
            data = null,
            error = Throwable(AppApplication.INSTANCE.getString(R.string.another_default_error_message)),
            message = ""
        )
    )
}
