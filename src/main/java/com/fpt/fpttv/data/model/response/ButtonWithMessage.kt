/*
 * Reads a button's permission flag and message from JSON, then turns them into an entity with a
 * real Boolean and a non-null message.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcelable

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.model.entity.ButtonWithMessageEntity
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

import vn.belvelin.truyenhinh.foxy.R

@Parcelize
data class ButtonWithMessage(
	@SerializedName("is_allow")
	val isAllow: String?,

	@SerializedName("message")
	val message: String?
): Parcelable {
	/**
	 * Only the exact string "1" gives isAllow true; "0", "true" or null all give false. A null
	 * message falls back to a default error text from the app's resources.
	 */
	fun toButtonWithMessageEntity(): ButtonWithMessageEntity {
		return ButtonWithMessageEntity(
			isAllow = isAllow == "1",
			message = message ?: AppApplication.INSTANCE.getString(R.string.another_default_error_message)
		)
	}
}
