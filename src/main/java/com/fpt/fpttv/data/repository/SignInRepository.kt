package com.fpt.fpttv.data.repository

/**
 * Holds only the native key lookup used to sign fast sign-in requests.
 */
class SignInRepository {
    /**
     * Declared external, so the native library that implements it must be loaded before the first
     * call.
     */
    external fun getK(): String
}
