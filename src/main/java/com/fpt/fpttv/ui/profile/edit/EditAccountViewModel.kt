/*
 * Drives the account-editing screen: each public method passes a private suspend request to
 * launchRequest, the request calls AccountRepository, and the outcome goes out through
 * SingleLiveEvent fields the screen observes. Update calls send an AccountInfoResponse with just
 * the edited fields set. A result of 1 counts as success and any other value as failure, usually
 * posting the server's error message. Phone and username changes take two steps: an OTP request
 * whose data goes to otpChangePhone, then a call carrying otp whose outcome goes to otpCheckMaXN.
 */
package com.fpt.fpttv.ui.profile.edit

import com.fpt.fpttv.classes.SingleLiveEvent
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.model.profile.AccountInfoResponse
import com.fpt.fpttv.data.model.profile.OTPChangePhoneResponse
import com.fpt.fpttv.data.repository.AccountRepository

class EditAccountViewModel : BaseViewModel() {
    /**
     * Resolves to the AccountRepository object on first use; every request goes through it.
     */
    private val repo by lazy { AccountRepository }

    /**
     * Shared by the birthday, email, OTP-request and resend flows: "OK" on a birthday success,
     * "ERR" from an error handler, otherwise the server's error message, which can be null.
     */
    val updateStatus = SingleLiveEvent<String>()


    /**
     * Receives res.data on success of both the phone and the username OTP requests.
     */
    val otpChangePhone = SingleLiveEvent<OTPChangePhoneResponse>()

    /**
     * Outcome of the step that sends otp: "OK", the server's message, or "ERR" from
     * ChangePhoneNumberError.
     */
    val otpCheckMaXN = SingleLiveEvent<String>()

    val changeEmail = SingleLiveEvent<Boolean>()
    val canUpdateUsernameStatus = SingleLiveEvent<Boolean>()
    /**
     * Set only when getCanUpdateUsername fails; string concatenation turns a missing error message
     * into the text "null".
     */
    var updateUserNameMgs = ""
    var deleteEmailStatus = SingleLiveEvent<Boolean>()
    var resendEmailStaus = SingleLiveEvent<Boolean>()

    fun changeBirthDay(text: String) {
        launchRequest({ changeBirthDayRequest(text) }, onError = ChangeBirthDayError(this))
    }

    private suspend fun changeBirthDayRequest(text: String) {
        val res = repo.changeBirthDay(AccountInfoResponse().apply {
            birthday = text
        })
        // Any result other than 1 is failure; only the birthday flow reports success as the
        // literal "OK" on updateStatus.
        if(res.result != 1){
            updateStatus.postValue(res.error?.message)
        } else {
            updateStatus.postValue("OK")
        }
    }

    fun changeEmail(text: String) {
        launchRequest({ changeEmailRequest(text) }, onError = ChangeEmailError(this))
    }

    private suspend fun changeEmailRequest(text: String) {
        val res = repo.changeEmail(AccountInfoResponse().apply {
            email = text
        })
        if(res.result != 1){
            // A failed email change is reported twice, on updateStatus and through postError,
            // while success only sets changeEmail to true.
            updateStatus.postValue(res.error?.message)
            postError(res.error?.message)
        } else {
            changeEmail.postValue(true)
        }
    }

    fun otpChangePhone(text: String) {
        launchRequest({ otpChangePhoneRequest(text) }, onError = OtpChangePhoneError(this))
    }

    private suspend fun otpChangePhoneRequest(text: String) {
        val res = repo.otpChangePhone(AccountInfoResponse().apply {
            phone_number = text
        })
        if(res.result != 1){
            updateStatus.postValue(res.error?.message)
        } else {
            otpChangePhone.postValue(res.data)
        }
    }

    fun otpChangeUsername(text: String) {
        launchRequest({ otpChangeUsernameRequest(text) }, onError = OtpChangeUsernameError(this))
    }

    private suspend fun otpChangeUsernameRequest(text: String) {
        val res = repo.otpChangeUsername(AccountInfoResponse().apply {
            user_name = text
        })
        if(res.result != 1){
            updateStatus.postValue(res.error?.message)
        } else {
            otpChangePhone.postValue(res.data)
        }
    }

    fun changePhoneNumber(text: String, mxn: String) {
        launchRequest({ changePhoneNumberRequest(text, mxn) }, onError = ChangePhoneNumberError(this))
    }

    /**
     * Sends the new number together with mxn as otp in one request body.
     */
    private suspend fun changePhoneNumberRequest(text: String, mxn: String) {
        val res = repo.changePhoneNumber(AccountInfoResponse().apply {
            phone_number = text
            otp = mxn
        })
        if(res.result != 1){
            otpCheckMaXN.postValue(res.error?.message)
        } else {
            otpCheckMaXN.postValue("OK")
        }
    }

    fun changeUserName(text: String, mxn: String) {
        launchRequest({ changeUserNameRequest(text, mxn) }, onError = ChangeUserNameError(this))
    }

    private suspend fun changeUserNameRequest(text: String, mxn: String) {
        val res = repo.changeUserName(AccountInfoResponse().apply {
            user_name = text
            otp = mxn
        })
        if(res.result != 1){
            otpCheckMaXN.postValue(res.error?.message)
        } else {
            otpCheckMaXN.postValue("OK")
        }
    }

    fun getCanUpdateUsername() {
        // No onError handler is given for this call, deleteEmail or resendEmail, so their events
        // are posted only from the request bodies.
        launchRequest({ getCanUpdateUsernameRequest() })
    }

    private suspend fun getCanUpdateUsernameRequest() {
        val res = repo.getCanUpdateUsername()
        if(res.result != 1){
            canUpdateUsernameStatus.postValue(false)
            updateUserNameMgs = "" + (res.error?.message)
        } else {
            canUpdateUsernameStatus.postValue(true)
        }
    }

    fun deleteEmail() {
        launchRequest({ deleteEmailRequest() })
    }

    private suspend fun deleteEmailRequest() {
        val response = repo.deleteEmail()
        if (response.result != 1) {
            deleteEmailStatus.postValue(false)
        } else {
            deleteEmailStatus.postValue(true)
            // Success also sends a message through postError, alongside true on deleteEmailStatus.
            postError("Xóa thành công")
        }
    }

    fun resendEmail() {
        launchRequest({ resendEmailRequest() })
    }

    private suspend fun resendEmailRequest() {
        val response = repo.resendEmail()
        if (response.result != 1) {
            updateStatus.postValue(response.error?.message)
        } else {
            // Only success uses resendEmailStaus; failure goes to updateStatus with the server's
            // message.
            resendEmailStaus.postValue(true)
        }
    }

    /**
     * Each handler holds the view model so it can post "ERR" when the request throws;
     * ChangePhoneNumberError posts to otpCheckMaXN while the other handlers post to updateStatus.
     */
    private class ChangeBirthDayError(private val viewModel: EditAccountViewModel) : (Exception) -> Unit {
        override fun invoke(ex: Exception) {
            viewModel.updateStatus.postValue("ERR")
        }
    }


    private class ChangeEmailError(private val viewModel: EditAccountViewModel) : (Exception) -> Unit {
        override fun invoke(ex: Exception) {
            viewModel.updateStatus.postValue("ERR")
        }
    }
//update phone
    private class OtpChangePhoneError(private val viewModel: EditAccountViewModel) : (Exception) -> Unit {
        override fun invoke(ex: Exception) {
            viewModel.updateStatus.postValue("ERR")
        }
    }
    //update username
    private class OtpChangeUsernameError(private val viewModel: EditAccountViewModel) : (Exception) -> Unit {
        override fun invoke(ex: Exception) {
            viewModel.updateStatus.postValue("ERR")
        }
    }


    private class ChangePhoneNumberError(private val viewModel: EditAccountViewModel) : (Exception) -> Unit {
        override fun invoke(ex: Exception) {
            viewModel.otpCheckMaXN.postValue("ERR")
        }
    }

    private class ChangeUserNameError(private val viewModel: EditAccountViewModel) : (Exception) -> Unit {
        override fun invoke(ex: Exception) {
            viewModel.updateStatus.postValue("ERR")
        }
    }
}
