/*
 * Result of requesting a phone-change OTP: a countdown integer and a nullable status that defaults
 * to false.
 */
package com.fpt.fpttv.data.model.profile

import com.google.gson.annotations.SerializedName

data class OTPChangePhoneResponse(
        @SerializedName("countdown")
        var countdown: Int = 0,
        @SerializedName("status")
        var status: Boolean? = false
) {
}
