/*
 * Reads a sign-in reply with Gson; toEntity turns it into a SignInEntity, mapping the code to a
 * result and replacing nulls with defaults.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcelable
import com.fpt.fpttv.data.model.entity.SignInEntity
import com.fpt.fpttv.data.model.entity.SignInResult
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SignInResponse(
	@SerializedName("code")
	val code: String?,
	@SerializedName("deviceId")
	val deviceId: String?,
	@SerializedName("countdown")
	val countDown: Int?,
	@SerializedName("phoneNumber")
	val phoneNumber: String?,
	@SerializedName("accessToken")
	val accessToken: String?,
	@SerializedName("refreshToken")
	val refreshToken: String?
) : Parcelable {

	/**
	 * Function get SignInResult
	 */
	private fun getSignInResult(): SignInResult {
		// The code is compared as text: "2" gives NEW_DEVICE, and null or any other value gives
		// UNKNOWN.
		return when (code) {
			"1" -> SignInResult.SUCCESS
			"2" -> SignInResult.NEW_DEVICE
			"3" -> SignInResult.LIMIT_DEVICE
			else -> SignInResult.UNKNOWN
		}
	}

	/**
	 * map data
	 */
	fun toEntity(): SignInEntity {
		// Null strings become empty and a null countdown becomes 0, so every argument passed is
		// non-null.
		return SignInEntity(getSignInResult(), deviceId ?: "", countDown?:0, phoneNumber ?: "", accessToken ?: "", refreshToken ?: "")
	}
}
