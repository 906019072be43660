/*
 * Lists four sign-in outcomes, with UNKNOWN beside the success and device cases.
 */
package com.fpt.fpttv.data.model.entity

enum class SignInResult {
    SUCCESS, NEW_DEVICE, LIMIT_DEVICE, UNKNOWN
}
