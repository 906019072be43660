/*
 * Request body that pairs a contract and a MAC address with the new box name, each sent as a
 * string under its snake_case key.
 */
package com.fpt.fpttv.data.model.profile

import com.google.gson.annotations.SerializedName

data class UpdateBoxNameRequestBody(
        @SerializedName("contract")
        var contract: String = "",
        @SerializedName("mac_address")
        var mac_address: String = "",
        @SerializedName("box_name")
        var box_name: String = ""
) {
}
