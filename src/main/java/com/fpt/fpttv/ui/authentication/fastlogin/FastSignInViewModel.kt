/*
 * Holds the fast-sign-in screen state as pairs of a mutable LiveData and a read-only getter, and
 * runs the sign-in request. Posting a FastSignInRequest1 to fastSignInTrigger makes the switchMap
 * drop the previous source and collect signInRepository.fastSignIn1 on the IO dispatcher,
 * publishing its results through fastSignInStatus.
 */
package com.fpt.fpttv.ui.authentication.fastlogin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.model.entity.FastSignInEntity1
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.request.FastSignInRequest1
import com.fpt.fpttv.data.repository.SignInRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn

class FastSignInViewModel(
    private val signInRepository: SignInRepository
) : BaseViewModel() {

    private val mAuthPhone = MutableLiveData<String?>()
    val authPhone: LiveData<String?>
        get() = mAuthPhone

    fun setAuthPhone(phone: String) {
        // postValue works from any thread, but if several posts arrive before the main thread
        // runs, observers receive only the last value.
        mAuthPhone.postValue(phone)
    }

    val mResendOTP = MutableLiveData<Boolean>()
    val resendOTP: LiveData<Boolean>
        get() = mResendOTP

    val mAuthOTP = MutableLiveData<String?>()
    val authOTP: LiveData<String?>
        get() = mAuthOTP

    /**
     * Unlike the other fields, this one starts with a value of false rather than with no value.
     */
    val mCountDownStatus = MutableLiveData(false)
    val countDownStatus: LiveData<Boolean>
        get() = mCountDownStatus

    val fastSignInTrigger = MutableLiveData<FastSignInRequest1>()
    /**
     * Nothing is requested until fastSignInStatus has an active observer. The 5000 ms timeout
     * keeps collection alive for that long after the last observer leaves before it is cancelled.
     */
    val fastSignInStatus: LiveData<Resource<FastSignInEntity1>> = Transformations.switchMap(fastSignInTrigger) { request ->
        signInRepository.fastSignIn1(request)
            .flowOn(Dispatchers.IO)
            .asLiveData(viewModelScope.coroutineContext, 5000)
    }
}
