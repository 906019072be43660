/*
 * Shared patterns for user name, password and OTP input, plus a first-non-empty-string helper.
 */
package com.fpt.fpttv.classes.util

object StringUtil {
    val userNameRegex = "^(\\+?84|0)((((3[2-9]|86|9[678])|(5[268]|92)|(7[06789]|89|9[03])|(8[123458]|9[14]))\\d{7})|(((59)\\d|(99)[3-7])\\d{6})|((99)[89]\\d{6}))\$".toRegex()
    val passwordRegex = "^((?=.*?[a-z])(?=.*?[A-Z])|(?=.*?[a-z])(?=.*?[0-9])|(?=.*?[a-z])(?=.*?[^a-zA-Z0-9])|(?=.*?[A-Z])(?=.*?[0-9])|(?=.*?[A-Z])(?=.*?[^a-zA-Z0-9])|(?=.*?[0-9])(?=.*?[^a-zA-Z0-9])).{6,20}\$".toRegex()
    val otpRegex = "\\d{6}".toRegex()
    /**
     * Returns the first argument whose length is above zero. With ("", "ab") the result is "ab".
     * It returns "" when all arguments are empty or none are given.
     */
    fun firstValueIfNotEmpty(vararg strings: String): String {
        for (arg in strings) {
            System.out.print("Run")
            if (arg.length > 0) {
                return arg
            }
        }

        return ""
    }

}
