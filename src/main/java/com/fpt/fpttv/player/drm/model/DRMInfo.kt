/*
 * Holds the user, session and merchant values, which Gson maps by the JSON keys named in the
 * annotations.
 */
package com.fpt.fpttv.player.drm.model

import com.google.gson.annotations.SerializedName

data class DRMInfo(
    @SerializedName("userId")
    var userId: String,
    @SerializedName("sessionId")
    var sessionId: String,
    @SerializedName("merchant")
    var merchant: String
)
