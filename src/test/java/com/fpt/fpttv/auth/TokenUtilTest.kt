/*
 * Checks that TokenUtil.getPayloadData takes the middle part of a dot-separated token, decodes it
 * from standard Base64 and maps its JSON claims. The user_name claim holds non-ASCII text.
 */
package com.fpt.fpttv.auth

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TokenUtilTest {

    @Test
    fun readsTheClaimsOfAThreePartTokenWithAStandardBase64Payload() {
        val claims = """{"account_id":"acc-42","package_id":"12","user_name":"Tám??? >>>","login_type":"1","exp":1893456000}"""
        // The claims are picked so that their encoding contains '+', '/' and padding, which the
        // next assertion makes sure of.
        val payload = Base64.getEncoder().encodeToString(claims.toByteArray(Charsets.UTF_8))
        // The standard alphabet with padding, not the URL-safe one.
        assertTrue(payload.contains('+') && payload.contains('/') && payload.endsWith("="))

        // Only the middle part carries the claims asserted below; the outer parts are fixed
        // strings.
        val data = TokenUtil.getPayloadData("eyJhbGciOiJIUzI1NiJ9.$payload.c2lnbmF0dXJl")

        assertEquals("acc-42", data.accountId)
        assertEquals("12", data.packageId)
        assertEquals("Tám??? >>>", data.userName)
        assertEquals(1893456000L, data.expiredTime)
    }
}
