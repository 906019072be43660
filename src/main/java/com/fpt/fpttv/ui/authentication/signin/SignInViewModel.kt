/*
 * Turns sign-in requests posted to mSignInTrigger into a LiveData stream of results from
 * SignInRepository. Because switchMap is used, observers of signInStatus follow only the LiveData
 * for the latest request, so updates from an earlier attempt stop reaching them once a new value
 * is posted.
 */
package com.fpt.fpttv.ui.authentication.signin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.model.entity.SignInEntity
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.request.SignInRequest
import com.fpt.fpttv.data.repository.SignInRepository

class SignInViewModel(val signInRepository: SignInRepository) : BaseViewModel() {
    val mSignInTrigger = MutableLiveData<SignInRequest>()

    // Sign in status. A new request triggers a sign in attempt; null resets it.
    val signInStatus: LiveData<Resource<SignInEntity>> = Transformations.switchMap(mSignInTrigger) {
        if (it != null) {
            signInRepository.performSignIn(it)
        } else {
            // The RESET resource carries no data and no error, which lets observers clear whatever
            // result they showed before.
            MutableLiveData<Resource<SignInEntity>>(Resource(Status.RESET, null, null, ""))
        }
    }

}
