/*
 * Turns each reset request posted by the fragment into a repository call, exposing that call's
 * status for the fragment to observe.
 */
package com.fpt.fpttv.ui.authentication.forgotpassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap

import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.request.ResetPasswordRequest
import com.fpt.fpttv.data.repository.SignInRepository

class ResetPasswordViewModel (private val signInRepository: SignInRepository) : BaseViewModel() {
    val mResetPasswordTrigger: MutableLiveData<ResetPasswordRequest> = MutableLiveData()
    /**
     * switchMap stops following the previous request's LiveData when a new request arrives, so
     * only the latest status reaches observers.
     */
    val resetPasswordStatus: LiveData<Resource<Unit>> = mResetPasswordTrigger.switchMap {
        signInRepository.resetPassword(it)
    }
}
