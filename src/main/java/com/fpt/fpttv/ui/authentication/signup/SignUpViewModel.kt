/*
 * Exposes signUpStatus, which runs SignUpRepository.signUp for each request posted to
 * mSignUpTrigger and follows only the newest call's LiveData.
 */
package com.fpt.fpttv.ui.authentication.signup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.model.entity.SignUpEntity
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.request.SignUpRequest
import com.fpt.fpttv.data.repository.SignUpRepository

class SignUpViewModel(val signUpRepository: SignUpRepository) : BaseViewModel() {
    val mSignUpTrigger = MutableLiveData<SignUpRequest>()

    val signUpStatus: LiveData<Resource<SignUpEntity>> = Transformations.switchMap(mSignUpTrigger) {
        // There is no null branch here, so every posted value goes straight to signUp.
        return@switchMap signUpRepository.signUp(it)
    }

}
