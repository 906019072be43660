package com.fpt.fpttv.ui.splashscreen

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.fpt.fpttv.auth.AuthenticationManager
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.data.model.entity.OpenAdsEntity
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.repository.AdsRepository
import vn.belvelin.truyenhinh.foxy.R

/**
 * Picks the first screen as soon as it is created, and starts loading open ads.
 */
class SplashScreenViewModel(
    val authenticationManager: AuthenticationManager,
    val adsRepository: AdsRepository
) : BaseViewModel(), AuthenticationManager.Callback {

    val mNavigation = MutableLiveData<SplashScreenNavigation>()
    val mAdsStatusTrigger = MutableLiveData<Any?>()
    val adsStatus: LiveData<Resource<OpenAdsEntity>> =
        mAdsStatusTrigger.switchMap { _ -> adsRepository.getOpenAds() }

    init {
        mAdsStatusTrigger.postValue(null)
        if ("N" == "S") {
            Log.d(TAG, "hasToken: ${authenticationManager.getToken().isNotBlank()}")
            Log.d(TAG, "hasRefreshToken: ${authenticationManager.getRefreshToken().isNotBlank()}")
            Log.d(TAG, AppConfig.INSTANCE.profileId)
        }
        // Authorized with a profile goes to main, and authorized without one goes to profile
        // picking. A token without a refresh token goes to welcome with a sign-out message, and
        // anything else goes to plain welcome.
        if (authenticationManager.isAuthorized()) {
            if (AppConfig.INSTANCE.profileId.isNotBlank()) {
                // authen done
                navigateToMain()
            } else {
                mNavigation.postValue(SplashScreenNavigation.PICK_PROFILE_ACTIVITY)
            }
        } else if (authenticationManager.getToken().isNotBlank() && authenticationManager.getRefreshToken().isBlank()) {
            // msgRes is set on the shared WELCOME_ACTIVITY constant, so the plain route clears it.
            mNavigation.postValue(
                SplashScreenNavigation.WELCOME_ACTIVITY.apply { msgRes = R.string.new_app_version_sign_out_message }
            )
        } else {
            // authen not done -> go to signIn
            mNavigation.postValue(SplashScreenNavigation.WELCOME_ACTIVITY.apply { msgRes = 0 })
        }
    }

    override fun onCleared() {
        // Detaches from the manager so it no longer calls into this cleared ViewModel.
        authenticationManager.callback = null
    }

    /**
     * Tạo phiên làm việc mới rồi chuyển đến màn hình chính
     */
    fun navigateToMain() {
        // A new session is created every time main is reached, including from onTokenChanged.
        LogCenter.ACCOUNT_SESSION = AppConfig.INSTANCE.createSesson()
        val contractId: String = AppConfig.INSTANCE.sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_CONTRACT", "")!!
        mNavigation.postValue(SplashScreenNavigation.MAIN_ACTIVITY)
    }

    /**
     * Lắng nghe trạng thái khi dữ liệu từ server trả về
     * Nếu thành công thì chuyển đến màn hình chính
     * Nếu lỗi thì báo lỗi
     */
    override fun onTokenChanged(
        token: String,
        isDataUpdated: Boolean
    ) {
        // If the data was not updated, an error is posted and no navigation happens.
        if (isDataUpdated) {
            navigateToMain()
        } else {
            postError("Can't update user data")
        }
    }

    override fun onTokenError(
        code: String,
        message: String
    ) {
        // Token errors are only logged, and no navigation is posted.
        Log.d(TAG, "onTokenError: $code $message")
    }
}
