/*
 * Gson body with a nullable id and name, and the no-argument constructor leaves both null.
 */
package com.fpt.fpttv.data.model.request

import com.google.gson.annotations.SerializedName

data class ProfileRequest(
    @SerializedName("id")
    val id: String?,
    @SerializedName("name")
    val name: String?
) {
    constructor(): this(null, null)
}
