/*
 * Turns each request posted to mResetPasswordTrigger into a SignInRepository.forgotPassword call.
 * switchMap makes resetPasswordStatus follow only the LiveData of the latest request, so updates
 * from an earlier request stop reaching observers.
 */
package com.fpt.fpttv.ui.authentication.forgotpassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.model.entity.ForgotPasswordEntity
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.request.ForgotPasswordRequest
import com.fpt.fpttv.data.repository.SignInRepository

class ForgotPasswordViewModel(
        val signInRepository: SignInRepository
) : BaseViewModel() {
    val mResetPasswordTrigger = MutableLiveData<ForgotPasswordRequest>()

    val resetPasswordStatus: LiveData<Resource<ForgotPasswordEntity>> = Transformations.switchMap(mResetPasswordTrigger) {
        signInRepository.forgotPassword(it)
    }
}
