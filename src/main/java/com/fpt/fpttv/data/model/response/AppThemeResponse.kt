/*
 * Describes a theme style plus the sign-in and sign-up buttons, each a nested ButtonWithMessage
 * that can become an entity.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AppThemeResponse(
	@SerializedName("style")
	val style: String?,
	@SerializedName("button_sign_in")
	val buttonSignIn: ButtonWithMessage?,
	@SerializedName("button_sign_up")
	val buttonSignUp: ButtonWithMessage?
): Parcelable
