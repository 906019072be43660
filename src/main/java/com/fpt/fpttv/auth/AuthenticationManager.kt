/*
 * Keeps the app's access and refresh tokens in AppConfig and reacts to token refresh results.
 * Constructing the class publishes it as INSTANCE and starts observing
 * AuthenticationRepository.refreshedTokenStatus on the main thread. A successful result is stored
 * through updateAccessToken and reported to the registered callback. A failed result is reported
 * to the callback and sent as a log. signOut tears down messaging and notifications and, when
 * asked to call the API, returns the user to WelcomeActivity.
 */
package com.fpt.fpttv.auth

import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.ui.welcome.WelcomeActivity
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AuthenticationManager {
    interface Callback {
        fun onTokenChanged(newToken: String, isUpdated: Boolean)
        fun onTokenError(errorCode: String, errorMessage: String)
    }

    companion object {
        val waiter = ReentrantLock()

        lateinit var INSTANCE: AuthenticationManager

        /**
         * Once set by signOut with callApi true, every later signOut call returns immediately.
         */
        var isSigningOut: Boolean = false

        /**
         * In-memory copy of the access token. While the field is empty, each read reloads
         * "AuthToken" from AppConfig, so an absent stored token costs a config lookup on every
         * access.
         */
        var TOKEN: String = ""
            get() {
                if (field == "")
                    field = AppConfig.INSTANCE.getString("AuthToken", "")

                return field
            }
    }

    init {
        // INSTANCE holds the most recently constructed manager. Reading it before any construction
        // throws UninitializedPropertyAccessException.
        INSTANCE = this

        // Reacts to every token refresh result from the repository
        GlobalScope.launch(Dispatchers.Main) {
            AuthenticationRepository.refreshedTokenStatus
                .observeForever { result ->
                    when (result.status) {
                        Status.SUCCESS ->
                            GlobalScope.launch(Dispatchers.Main) {
                                val data = result.data
                                if (data != null) {
                                    TOKEN = data

                                    // The boolean passed on is true only if the token's payload
                                    // parsed and the account info was stored.
                                    callback?.onTokenChanged(data, updateAccessToken(data))
                                } else {
                                    callback?.onTokenError(
                                        "0",
                                        result.error?.message ?: "Token refreshed null"
                                    )
                                }
                            }

                        Status.ERROR -> {
                            GlobalScope.launch(Dispatchers.Main) {
                                callback?.onTokenError(
                                    result.errorCode,
                                    result.error?.message ?: "Token refreshed error"
                                )
                            }

                            // The error log is sent in addition to the callback notification, with
                            // the failing error code as itemId.
                            LogCenter.createLog().apply {
                                logId = "39"
                                screen = "Token refresh failed"
                                event = "Error"
                                itemId = result.errorCode
                                method = "Data API"
                            }.also { data -> BaseDaggerActivity.sendLog(data) }
                        }

                        else -> {
                        }
                    }
                }
        }
    }

    val appConfig by lazy { AppConfig.INSTANCE }

    fun getRefreshToken() = appConfig.getString("RefreshToken", "")

    fun getToken() = appConfig.getString("AuthToken", "")

    /**
     * Authorized only when both the refresh token and the access token are stored non-empty.
     */
    fun isAuthorized() = getRefreshToken().isNotEmpty() && getToken().isNotEmpty()

    var callback: Callback? = null

    fun signOut(callApi: Boolean, message: String) {
        if (isSigningOut)
            return

        if (callApi) {
            isSigningOut = true

            // Removal of the FCM token is attempted only while both tokens are still present.
            if (isAuthorized())
                AppApplication.appViewModel.removeFCMToken()
        }

        FirebaseMessaging.getInstance().unsubscribeFromTopic("secondscreen")

        NotificationManagerCompat.from(AppApplication.INSTANCE).let { it.cancelAll() }

        // Only API sign-outs restart the UI. The flags clear the existing task, so WelcomeActivity
        // becomes the sole activity and receives the message extra.
        if (callApi)
            AppApplication.INSTANCE.run {
                Intent(this, WelcomeActivity::class.java).apply {
                    flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    putExtra("message", message)
                }.also { startActivity(it, null) }
            }
    }

    /**
     * The token is saved before parsing, so a malformed token stays stored and the method returns
     * false. Expiry is stored in milliseconds: a payload value of 1000 seconds becomes 1000000,
     * and a missing expiry stores 0.
     */
    fun updateAccessToken(token: String): Boolean {
        TOKEN = token

        appConfig.updateString("AuthToken", token)

        return runCatching {
            val payloadData = TokenUtil.getPayloadData(token)

            ((payloadData.expiredTime ?: 0L) * 1000)
                .let { time -> AppConfig.INSTANCE.updateLong("AuthTokenExpired", time) }

            AppConfig.INSTANCE.updateAccountInfo(payloadData)
        }.onFailure { it.printStackTrace() }.isSuccess
    }

    fun updateRefreshToken(token: String) {
        appConfig.updateString("RefreshToken", token)
    }
}
