package com.fpt.fpttv.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.fpt.fpttv.data.api.ServerSettings
import com.fpt.fpttv.data.model.entity.FastSignInEntity1
import com.fpt.fpttv.data.model.entity.ForgotPasswordEntity
import com.fpt.fpttv.data.model.entity.LinkedDevice
import com.fpt.fpttv.data.model.entity.SignInEntity
import com.fpt.fpttv.data.model.entity.UnlinkDeviceEntity
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.request.FastSignInRequest1
import com.fpt.fpttv.data.model.request.ForgotPasswordRequest
import com.fpt.fpttv.data.model.request.ResetPasswordRequest
import com.fpt.fpttv.data.model.request.SignInRequest
import com.fpt.fpttv.data.model.request.UnlinkDeviceRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * Sign-in, password and device calls. Each returns a LiveData (a Flow for fast sign-in) that
 * emits LOADING and then the outcome; the bodies are the functions beside this file.
 */
class SignInRepository {
    /**
     * The key that signs fast sign-in requests, from ServerSettings.
     */
    fun getK(): String = ServerSettings.signKey

    fun performSignIn(request: SignInRequest): LiveData<Resource<SignInEntity>> =
        liveData { this.performSignIn(request) }

    fun forgotPassword(request: ForgotPasswordRequest): LiveData<Resource<ForgotPasswordEntity>> =
        liveData { this.forgotPassword(request) }

    fun resetPassword(request: ResetPasswordRequest): LiveData<Resource<Unit>> =
        liveData { this.resetPassword(request) }

    fun getLinkedDevices(): LiveData<Resource<ArrayList<LinkedDevice>>> =
        liveData { this.getLinkedDevices() }

    fun unlinkDevice(request: UnlinkDeviceRequest): LiveData<Resource<UnlinkDeviceEntity?>> =
        liveData { this.unlinkDevice(request) }

    /**
     * LOADING first; a failure (fastSignIn1 throws on a server error) ends in fastSignIn1Error.
     */
    fun fastSignIn1(request: FastSignInRequest1): Flow<Resource<FastSignInEntity1>> =
        flow {
            fastSignIn1Loading()
            fastSignIn1(this@SignInRepository, request)
        }.catch { fastSignIn1Error(it) }
}
