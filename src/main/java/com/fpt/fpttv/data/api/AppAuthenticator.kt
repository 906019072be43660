/*
 * Gives OkHttp a retried request with a new bearer token after an auth failure. Concurrent
 * refreshes are coordinated through AuthenticationManager.waiter: while it is unlocked, the caller
 * fetches a token through AuthenticationRepository. Otherwise the caller polls until the lock is
 * released and then reads AuthenticationManager.TOKEN.
 */
package com.fpt.fpttv.data.api

import com.fpt.fpttv.auth.AuthenticationManager
import com.fpt.fpttv.auth.AuthenticationRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class AppAuthenticator : Authenticator{
    override fun authenticate(route: Route?, response: Response): Request? {
        // runBlocking blocks the OkHttp worker thread until a token is available, because
        // Authenticator.authenticate is not a suspend function.
        var token: String = runBlocking {
            if (!AuthenticationManager.waiter.isLocked) {
                AuthenticationRepository.getNewToken()
            } else {
                waitForToken()
                AuthenticationManager.TOKEN
            }
        }
        // "wait": một request khác đang lấy token mới
        token = runBlocking {
            if (token == "wait") {
                waitForToken()
                return@runBlocking AuthenticationManager.TOKEN
            } else {
                return@runBlocking token
            }
        }

        // An empty token stops the retry, since returning null makes OkHttp hand the failed
        // response back to the caller.
        if (token != "") {
            return response.request.newBuilder()
                .header("Authorization", "Bearer ${token}")
                .build()
        }
        return null
    }

    /**
     * Checks the lock every 100 ms with no timeout, so it returns only once the holder releases
     * waiter.
     */
    suspend fun waitForToken() {
        while(AuthenticationManager.waiter.isLocked) {
            delay(100)
        }
    }
}
