/*
 * Holds one profile entry with id, name, image, an integer index and an is_root flag; missing keys
 * fall back to empty strings, 0 and false.
 */
package com.fpt.fpttv.data.model.profile

import com.google.gson.annotations.SerializedName

data class ProfileItemResponse(
        @SerializedName("id")
        var id: String = "",
        @SerializedName("name")
        var name: String = "",
        @SerializedName("index")
        var index: Int = 0,
        @SerializedName("image")
        var image: String = "",
        @SerializedName("is_root")
        var is_root: Boolean = false
) {
}
