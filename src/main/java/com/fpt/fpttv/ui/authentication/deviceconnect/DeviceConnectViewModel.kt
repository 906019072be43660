/*
 * Turns each posted pin request into a call to otpRepository.verifyTVConnectCode and exposes the
 * result as one LiveData that follows the latest request.
 */
package com.fpt.fpttv.ui.authentication.deviceconnect

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.model.entity.VerifyCodeEntity
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.request.VerifyTVCodeRequest
import com.fpt.fpttv.data.repository.OTPRepository

class DeviceConnectViewModel(
	val otpRepository: OTPRepository
) : BaseViewModel() {

	private val mValidatePinTrigger = MutableLiveData<VerifyTVCodeRequest>()

	val validatePinStatus: LiveData<Resource<VerifyCodeEntity>> =
		Transformations.switchMap(mValidatePinTrigger) {
			otpRepository.verifyTVConnectCode(it)
		}

	fun updatePinValidate(request: VerifyTVCodeRequest) {
		// postValue can be called from any thread; if several posts arrive before dispatch, only
		// the last one is delivered.
		mValidatePinTrigger.postValue(request)
	}
}
