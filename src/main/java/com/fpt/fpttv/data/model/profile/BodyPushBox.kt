/*
 * Request body that Gson serializes with mac_address, chapter, id, type and command keys, plus
 * nine slots named value1 to value9. These slots have no meaning of their own in this model. Every
 * one of the fourteen fields defaults to an empty string and may be set to null.
 */
package com.fpt.fpttv.data.model.profile

import com.google.gson.annotations.SerializedName

/**
 * Mutable fields let a caller create an empty body and set only the fields a given command uses.
 */
data class BodyPushBox(
    @SerializedName("mac_address")
    var mac_address: String? = "",
    @SerializedName("chapter")
    var chapter: String? = "",
    @SerializedName("value1")
    var value1: String? = "",
    @SerializedName("value2")
    var value2: String? = "",
    @SerializedName("value3")
    var value3: String? = "",
    @SerializedName("value4")
    var value4: String? = "",
    @SerializedName("value5")
    var value5: String? = "",
    @SerializedName("value6")
    var value6: String? = "",
    @SerializedName("value7")
    var value7: String? = "",
    @SerializedName("value8")
    var value8: String? = "",
    @SerializedName("value9")
    var value9: String? = "",
    @SerializedName("id")
    var id: String? = "",
    @SerializedName("type")
    var type: String? = "",
    @SerializedName("command")
    var command: String? = ""
)
