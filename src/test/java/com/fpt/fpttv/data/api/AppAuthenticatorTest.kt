/*
 * Checks that AppAuthenticator waits on a 401 when another thread holds
 * AuthenticationManager.waiter for a refresh. Once the lock is released, it rebuilds the original
 * request with the refreshed TOKEN. A CountDownLatch makes sure the lock is held before
 * authenticate runs, so the call has to wait.
 */
package com.fpt.fpttv.data.api

import com.fpt.fpttv.auth.AuthenticationManager
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppAuthenticatorTest {

    @Test
    fun a401DuringAnotherRefreshWaitsForItAndRetriesWithTheNewToken() {
        // Another request holds the refresh lock and stores the new token before releasing it.
        val locked = CountDownLatch(1)
        val refresher = thread {
            AuthenticationManager.waiter.lock()
            locked.countDown()
            Thread.sleep(300)
            // The token is stored before unlock, so whatever authenticate reads after taking the
            // lock is already the refreshed one.
            AuthenticationManager.TOKEN = "refreshed-token"
            AuthenticationManager.waiter.unlock()
        }
        // Without this wait, authenticate could take the lock first and see only the expired
        // token.
        locked.await()
        val request = Request.Builder().url("http://127.0.0.1:18080/account/v3.0/vi/Account/profile")
            .header("Authorization", "Bearer expired-token").build()
        val unauthorized = Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
            .code(401).message("Unauthorized").build()

        // Blocks until the other thread's 300 ms sleep ends and it unlocks. The result is
        // nullable, hence the safe calls below.
        val retry = AppAuthenticator().authenticate(null, unauthorized)
        refresher.join()

        assertEquals("Bearer refreshed-token", retry?.header("Authorization"))
        assertEquals(request.url, retry?.url)
    }
}
