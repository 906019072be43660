/*
 * Checks that values written through one AppConfig persist in its SharedPreferences-backed stores
 * and are read back by a fresh instance.
 */
package com.fpt.fpttv.classes.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppConfigTest {

    @Test
    fun savedValuesAreReadBackByANewAppConfig() {
        // The writes span two stores. The token expiry is read back through sharedPreferences, and
        // the app style and sign-in button settings through cachedDB.
        AppConfig().apply {
            updateLong("AuthTokenExpired", 1893456000000L)
            updateProfileId("profile-2")
            isDownloadHD = true
            updateNextAppStyle("1")
            updateAllowBtnSignIn(false)
            updateMessageBtnSignIn("Sign-in is paused")
        }

        val again = AppConfig()
        // Each read supplies a default that differs from the written value, so a missing key fails
        // the assertion.
        assertEquals(1893456000000L, again.sharedPreferences.getLong("AuthTokenExpired", 0L))
        assertEquals("profile-2", again.profileId)
        assertTrue(again.isDownloadHD())
        assertEquals("1", again.cachedDB.getString("nextAppStyle", "0"))
        assertFalse(again.cachedDB.getBoolean("allowBtnSignIn", true))
        assertEquals("Sign-in is paused", again.cachedDB.getString("messageBtnSignIn", ""))
    }
}
