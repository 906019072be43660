/*
 * Carries an unread-notification count read from the JSON field "total" and passes it between
 * Android components as a Parcelable, with a no-argument constructor that starts the count at 0.
 */
package com.fpt.fpttv.ui.notification.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NotificationUnReadResponse(
    @SerializedName("total") val total: Int?
) : Parcelable {
    constructor() : this(0) {}

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A presence flag precedes the value; null is written as a single 0
        if (total != null) {
            dest.writeInt(1)
            dest.writeInt(total)
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<NotificationUnReadResponse> {
        override fun createFromParcel(parcel: Parcel): NotificationUnReadResponse {
            // The flag and value are read in the same order writeToParcel writes them, so a null
            // total (flag 0) comes back null, while 7 (flag 1, then 7) comes back as 7.
            return NotificationUnReadResponse(
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<NotificationUnReadResponse?> {
            return arrayOfNulls(size)
        }
    }
}
