/*
 * Checks StringUtil's password, phone-number and OTP regexes with matches, which must cover the
 * whole string. Also checks that firstValueIfNotEmpty returns its first non-empty argument.
 */
package com.fpt.fpttv.classes.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StringUtilTest {

    @Test
    fun passwordNeedsSixToTwentyCharactersOfTwoKinds() {
        // Six characters of two kinds pass. Eight letters of one kind, four characters, and 22
        // characters all fail, so both the kind rule and the length range are covered.
        assertTrue(StringUtil.passwordRegex.matches("abc123"))
        assertTrue(StringUtil.passwordRegex.matches("ABCdef"))
        assertFalse(StringUtil.passwordRegex.matches("abcdefgh"))
        assertFalse(StringUtil.passwordRegex.matches("a1b2"))
        assertFalse(StringUtil.passwordRegex.matches("a1".repeat(11)))
    }

    @Test
    fun phoneNumbersNeedAKnownNetworkPrefix() {
        assertTrue(StringUtil.userNameRegex.matches("0912345678"))
        assertTrue(StringUtil.userNameRegex.matches("+84912345678"))
        // The 09 form and the +84 form are accepted; a number starting 01 is not.
        assertFalse(StringUtil.userNameRegex.matches("0112345678"))
        assertTrue(StringUtil.otpRegex.matches("123456"))
        assertFalse(StringUtil.otpRegex.matches("12345"))
    }

    @Test
    fun firstValueIfNotEmptySkipsEmptyArguments() {
        assertEquals("b", StringUtil.firstValueIfNotEmpty("", "b", "c"))
        // With no non-empty argument, an empty string comes back.
        assertEquals("", StringUtil.firstValueIfNotEmpty("", ""))
    }
}
