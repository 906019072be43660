/*
 * Gson-mapped device description of thirteen required strings, each serialized under the key given
 * in its SerializedName, such as platform_name or firmware_fingerprint. No field has a default, so
 * every value must be supplied when building one, and editing an annotation string changes that
 * JSON key.
 */
package com.fpt.fpttv.data.model.other

import com.google.gson.annotations.SerializedName

data class DeviceInfo(
    @SerializedName("platform_name")
    var platformName : String,
    @SerializedName("platform_version")
    var platformVersion : String,
    @SerializedName("name")
    var name : String,
    @SerializedName("marketing_name")
    var marketingName : String,
    @SerializedName("brand")
    var brand : String,
    @SerializedName("manufacturer")
    var manufacturer : String,
    @SerializedName("model")
    var model : String,
    @SerializedName("board_name")
    var boardName : String,
    @SerializedName("serial_number")
    var serialNumber : String,
    @SerializedName("native_id")
    var nativeId : String,
    @SerializedName("firmware_fingerprint")
    var firmwareFingerprint : String,
    @SerializedName("resolution")
    var resolution : String,
    @SerializedName("carier")
    var carier : String,
)
