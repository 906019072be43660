/*
 * Holds banner display settings read by Gson and passable through a Parcel.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Property names differ from the JSON keys, as with isShowBanner for is_show_pop; the flags and
 * the position stay strings, so callers must parse them.
 */
@Parcelize
data class ShowBanner(
	@SerializedName("is_show_pop")
	val isShowBanner: String?,
	@SerializedName("is_show_pop_event")
	val isShowEventBanner: String?,
	@SerializedName("position")
	val position: String?,
	@SerializedName("image_is_first_login")
	val imgFirstLogin: String?,
	@SerializedName("image_header")
	val imgHeader: String?,
	@SerializedName("image_center")
	val imgCenter: String?,
	@SerializedName("image_footer")
	val imgFooter: String?
): Parcelable
