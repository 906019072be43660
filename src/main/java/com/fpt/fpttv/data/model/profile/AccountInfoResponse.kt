/*
 * Holds the account profile that Gson reads from a JSON response, with each property bound to its
 * snake_case key through @SerializedName. Every property is a nullable String that defaults to an
 * empty string, including flags such as is_confirm_email and is_change_password. Callers therefore
 * compare text rather than read booleans.
 */
package com.fpt.fpttv.data.model.profile

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin also emits a no-arg constructor. A key missing from the
 * JSON then keeps "", while an explicit JSON null stores null.
 */
data class AccountInfoResponse(
    @SerializedName("avatar")
    var avatar: String? = "",
    @SerializedName("user_name")
    var user_name: String? = "",
    @SerializedName("birthday")
    var birthday: String? = "",
    @SerializedName("contract_id")
    var contract_id: String? = "",
    @SerializedName("display_name")
    var display_name: String? = "",
    @SerializedName("email")
    var email : String? = "",
    @SerializedName("new_email")
    var new_email : String? = "",
    @SerializedName("phone_number")
    var phone_number: String? = "",
    @SerializedName("otp")
    var otp : String? = "",
    @SerializedName("is_confirm_email")
    var is_confirm_email: String? = "",
    @SerializedName("is_link_facebook")
    var is_link_facebook: String? = "",
    @SerializedName("is_change_password")
    var is_change_password: String? = "",
    @SerializedName("package_name")
    var package_name: String? = "",
    @SerializedName("package_id")
    var package_id: String? = "",
    @SerializedName("facebook_name")
    var facebook_name: String? = "",
    @SerializedName("is_change_username")
    var is_change_username: String? = "",
    @SerializedName("facebook_uid")
    var facebook_uid: String? = "",
    @SerializedName("type")
    var type: String? = ""
)
