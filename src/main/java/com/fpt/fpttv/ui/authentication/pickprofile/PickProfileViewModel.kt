/*
 * Each trigger LiveData feeds a switchMap that calls the matching ProfileRepository method, so
 * each status LiveData carries the result of the newest request.
 */
package com.fpt.fpttv.ui.authentication.pickprofile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.model.request.ProfileRequest
import com.fpt.fpttv.data.model.request.SelectProfileRequest
import com.fpt.fpttv.data.repository.ProfileRepository

class PickProfileViewModel(val profileRepository: ProfileRepository): BaseViewModel() {
    val mProfileListTrigger = MutableLiveData<Boolean>()
    /**
     * switchMap drops the previous repository LiveData when a new trigger value arrives, and calls
     * nothing until the status is observed.
     */
    val profileListStatus = Transformations.switchMap(mProfileListTrigger) {
        profileRepository.getProfileList(true, it)
    }

    fun getProfileList(isRefresh: Boolean){
        // postValue allows calls off the main thread, but two calls before the main thread runs
        // deliver only the last value.
        mProfileListTrigger.postValue(isRefresh)
    }

    val mAddProfileTrigger = MutableLiveData<ProfileRequest>()
    val addProfileStatus = Transformations.switchMap(mAddProfileTrigger) {
        profileRepository.addProfile(it)
    }

    val mUpdateProfileTrigger = MutableLiveData<ProfileRequest>()
    val updateProfileStatus = Transformations.switchMap(mUpdateProfileTrigger) {
        profileRepository.updateProfile(it)
    }

    val mSelectProfileTrigger = MutableLiveData<SelectProfileRequest>()
    val selectProfileStatus = Transformations.switchMap(mSelectProfileTrigger) {
        profileRepository.selectProfile(it)
    }
}
