/*
 * Carries app update info from the server: a numeric action, display texts and a version string,
 * all nullable, so missing keys read as null.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AppUpdate(
	@SerializedName("action")
	val action: Int?,
	@SerializedName("subject")
	val subject: String?,
	@SerializedName("message")
	val message: String?,
	@SerializedName("description")
	val description: String?,
	@SerializedName("version")
	val version: String?
): Parcelable
