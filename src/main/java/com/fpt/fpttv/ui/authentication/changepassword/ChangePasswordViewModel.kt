/*
 * Turns each change-password request posted by the fragment into a call to AccountRepository and
 * exposes that call's status.
 */
package com.fpt.fpttv.ui.authentication.changepassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.request.ChangePasswordRequest
import com.fpt.fpttv.data.repository.AccountRepository

class ChangePasswordViewModel(val accountRepository: AccountRepository) : BaseViewModel() {
    val mChangePasswordTrigger = MutableLiveData<ChangePasswordRequest>()
    /**
     * switchMap follows only the LiveData returned for the newest request, so the status reflects
     * the latest attempt.
     */
    val changePasswordStatus: LiveData<Resource<Any>> = Transformations.switchMap(mChangePasswordTrigger) {
        accountRepository.changePassword(it)
    }

}
