/*
 * Runs OTP verification and resend calls through OTPRepository, each driven by a trigger LiveData.
 * Setting a request on a trigger makes the matching status LiveData switch to the repository
 * result for that request. The switchMap only runs while the status LiveData has an active
 * observer.
 */
package com.fpt.fpttv.ui.authentication.otpphone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.model.entity.OTPEntity
import com.fpt.fpttv.data.model.entity.ResendOTPEntity
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.request.OTPFastSignInRequest
import com.fpt.fpttv.data.model.request.OTPNewDeviceRequest
import com.fpt.fpttv.data.model.request.OTPResetPasswordRequest
import com.fpt.fpttv.data.model.request.OTPSignUpRequest
import com.fpt.fpttv.data.model.request.OTPUnlinkDeviceRequest
import com.fpt.fpttv.data.model.request.ResendOTPRequest
import com.fpt.fpttv.data.repository.OTPRepository

class OTPPhoneViewModel constructor(val otpRepository: OTPRepository) : BaseViewModel() {

    //region VERIFY OTP
    val mVerifyTrigger = MutableLiveData<Any>()
    /**
     * Picks the repository call by the trigger value's runtime type: sign-up, new device, unlink
     * device, reset password or fast sign-in.
     */
    val verifyStatus : LiveData<Resource<OTPEntity>> = Transformations.switchMap(mVerifyTrigger) { param ->
        if(param is OTPSignUpRequest){
            otpRepository.verifySignUp(param)
        }else if(param is OTPNewDeviceRequest){
            otpRepository.verifyNewDevice(param)
        }else if(param is OTPUnlinkDeviceRequest){
            otpRepository.verifyUnlinkDevice(param)
        }else if(param is OTPResetPasswordRequest){
            otpRepository.verifyResetPassword(param)
        }else if(param is OTPFastSignInRequest){
            otpRepository.verifyFastSignIn(param)
        }else {
            // Any other value produces a reset resource holding OTPEntity(0) and an empty message,
            // without calling the repository.
            MutableLiveData(Resource.reset(OTPEntity(0),""))
        }
    }
    //endregion

    //region RESEND OTP
    val mResendOTPTrigger = MutableLiveData<ResendOTPRequest>()
    /**
     * Each new request replaces the previously observed resend result with the repository's result
     * for that request.
     */
    val resendOTPStatus : LiveData<Resource<ResendOTPEntity>> = Transformations.switchMap(mResendOTPTrigger) { request ->
        otpRepository.resendOTP(request)
    }
    //endregion
}
