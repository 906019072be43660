/*
 * Holds one popup button's title, integer action and url. It is parcelled in the order title,
 * action presence flag with the optional action value, then url, and PopupActiveFPlay writes and
 * reads these values inline within its own parcel.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable

data class PopupButton(
    val title: String?,
    val action: Int?,
    val url: String?
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest!!.writeString(title)
        // Presence flag first, then the value only when present
        if (action != null) {
            dest.writeInt(1)
            dest.writeInt(action)
        } else dest.writeInt(0)
        dest.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<PopupButton> {
        override fun createFromParcel(source: Parcel): PopupButton {
            // Kotlin evaluates the arguments left to right, so title is read first, then the flag
            // and possibly action, then url, matching the write order.
            return PopupButton(title = source.readString(), action = if (source.readInt() != 0) source.readInt() else null, url = source.readString())
        }
        override fun newArray(size: Int): Array<PopupButton?> = arrayOfNulls(size)
    }

}
