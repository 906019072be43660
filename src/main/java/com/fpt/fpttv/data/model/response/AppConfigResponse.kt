/*
 * Holds app-wide settings that Gson reads from snake_case JSON keys. Every field is nullable, so a
 * key missing from the payload leaves its property null.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Flags such as isPopupActiveFPlay come as Int, not Boolean, so callers compare numbers;
 * logoHideTime is read from the allow_show_logo key.
 */
@Parcelize
data class AppConfigResponse(
	@SerializedName("player")
	val player: Int?,

	@SerializedName("end_time_movie")
	val endTimeMovie: Int?,

	@SerializedName("realtime_play")
	val realTimePlay: Int?,

	@SerializedName("time_allow_save_bookmark")
	val timeAllowSaveBookmark: Int?,

	@SerializedName("allow_show_logo")
	val logoHideTime: String?,

	@SerializedName("time_show_logo")
	val logoShowTime: String?,

	@SerializedName("popup_active_fplay")
	val popupActiveFPlay: PopupActiveFPlay?,

	@SerializedName("is_popup_active_fplay")
	val isPopupActiveFPlay: Int?
): Parcelable
