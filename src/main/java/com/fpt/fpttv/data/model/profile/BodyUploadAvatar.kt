/*
 * Gson request body that carries an avatar image under the img key, together with user and profile
 * ids.
 */
package com.fpt.fpttv.data.model.profile

import com.google.gson.annotations.SerializedName

data class BodyUploadAvatar(
    @SerializedName("userId")
    var userId: String = "",
    @SerializedName("img")
    var img: String = "",
    @SerializedName("profileId")
    var profileId: String = "",
)
