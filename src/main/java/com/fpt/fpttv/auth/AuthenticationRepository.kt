/*
 * Refreshes the access token through the authentication service, one refresh at a time, and
 * reports the result both as a return value and through refreshedTokenStatus. getNewToken returns
 * "" when the user is not authorized or the refresh fails, and "wait" when another refresh is
 * already under way. Otherwise it returns the new access token, after storing it and the new
 * refresh token through AuthenticationManager. The refreshing flag and the waiter lock are set
 * before the request starts and are released when refreshDef completes, whatever the outcome.
 */
package com.fpt.fpttv.auth

import androidx.lifecycle.MutableLiveData
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.request.RefreshTokenRequest
import com.fpt.fpttv.data.model.response.RefreshTokenResponse
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import vn.belvelin.truyenhinh.foxy.R
import java.util.concurrent.atomic.AtomicBoolean

object AuthenticationRepository {
    /**
     * Holds the latest refresh job; it is lateinit, so reading it before the first refresh has
     * started throws.
     */
    lateinit var refreshDef: Deferred<String>
    /**
     * postValue lets the background coroutine publish ERROR or SUCCESS results to main-thread
     * observers.
     */
    val refreshedTokenStatus = MutableLiveData<Resource<String>>()
    private val refreshing = AtomicBoolean(false)

    suspend fun getNewToken(): String {
        if (!AuthenticationManager.INSTANCE.isAuthorized()) return ""
        // Another refresh is already in progress
        if (AuthenticationManager.waiter.isLocked) return "wait"
        // compareAndSet lets exactly one caller move the flag from false to true; concurrent
        // callers get "wait" instead of starting a second request.
        if (!refreshing.compareAndSet(false, true)) return "wait"

        // The lock runs in its own coroutine on Main, and getNewToken does not wait for it before
        // starting the request.
        GlobalScope.launch(Dispatchers.Main) { AuthenticationManager.waiter.lock() }
        refreshDef = GlobalScope.async {
            return@async try {
                val response = API.authenticationService.refreshToken(
                    "3.0",
                    AppApplication.LANGUAGE,
                    RefreshTokenRequest(
                        AuthenticationManager.INSTANCE.getRefreshToken()
                    )
                )
                // Any result other than 1 is a failure: the server's error message is posted, or
                // "Unknown error" if there is none, and the job yields "".
                if (response.result != 1) {
                    refreshedTokenStatus.postValue(
                        Resource(
                            Status.ERROR,
                            null,
                            Throwable(
                                response.error?.message ?: "Unknown error"
                            )
                        )
                    )
                    return@async ""
                }

                (response.data as RefreshTokenResponse?)?.let {
                    // Missing tokens become empty strings, and these are still stored.
                    val accessToken = it.accessToken.orEmpty()
                    val refreshToken = it.refreshToken.orEmpty()
                    AuthenticationManager.TOKEN = accessToken
                    AuthenticationManager.INSTANCE.updateAccessToken(accessToken)
                    AuthenticationManager.INSTANCE.updateRefreshToken(refreshToken)
                    refreshedTokenStatus.postValue(Resource(Status.SUCCESS, accessToken, null, ""))
                    return@async accessToken
                } ?: throw NullPointerException()
            } catch (e: Exception) {
                e.printStackTrace()
                refreshedTokenStatus.postValue(
                    Resource(
                        Status.ERROR,
                        null,
                        Throwable(
                            AppApplication.INSTANCE.getString(R.string.another_default_error_message)
                        ),
                        ""
                    )
                )
                return@async ""
            }
        }

        // The handler runs on success, failure or cancellation, so refreshing is always cleared
        // and later calls can refresh again; errors from unlock are only printed.
        refreshDef.invokeOnCompletion {
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    AuthenticationManager.waiter.unlock()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            refreshing.set(false)
        }
        return refreshDef.await()
    }
}
