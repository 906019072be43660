/*
 * Drives first-profile creation: each FirstProfileRequest posted to mCreateFirstProfileTrigger
 * starts SignUpRepository.createFirstProfile. createFirstProfileStatus follows only the latest
 * request's LiveData.
 */
package com.fpt.fpttv.ui.authentication.welcomenewuser

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.model.entity.FirstProfileEntity
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.request.FirstProfileRequest
import com.fpt.fpttv.data.repository.SignUpRepository

class WelcomeNewUserViewModel(val signUpRepository: SignUpRepository) : BaseViewModel() {
    val mCreateFirstProfileTrigger = MutableLiveData<FirstProfileRequest>()

    val createFirstProfileStatus: LiveData<Resource<FirstProfileEntity>> = Transformations.switchMap(mCreateFirstProfileTrigger) {
        // The repository's LiveData is returned unchanged, so each state it emits reaches the
        // fragment's observer as is.
        return@switchMap signUpRepository.createFirstProfile(it)
    }

}
