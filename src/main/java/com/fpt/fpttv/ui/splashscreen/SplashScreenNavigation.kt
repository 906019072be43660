/*
 * Three splash destinations, each with mutable message resource and text fields.
 */
package com.fpt.fpttv.ui.splashscreen

import androidx.annotation.StringRes

enum class SplashScreenNavigation {
    WELCOME_ACTIVITY,
    MAIN_ACTIVITY,
    PICK_PROFILE_ACTIVITY;

    @StringRes
    var msgRes: Int = 0
    var msg: String = ""
}
