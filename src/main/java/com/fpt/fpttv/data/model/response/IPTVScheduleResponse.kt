/*
 * Carries a schedule list plus a timeshift URL and duration parsed by Gson, and lets them cross
 * Android component boundaries as a Parcelable. The Parcel constructor reads exactly what
 * writeToParcel writes, in the same order: a list presence flag, the size, a flag and body for
 * each element, then the two strings. For example, items of [a, null] writes 1, 2, 1, a's fields,
 * 0, then timeShiftUrl and durationTimeShift.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class IPTVScheduleResponse(
    @SerializedName("items")
    var items: List<IPTVSchedule?>? = emptyList(),
    @SerializedName("timeshift_url")
    var timeShiftUrl: String? = "", @SerializedName("duration_timeshift")
    var durationTimeShift: String? = ""
) : Parcelable {
    constructor(parcel: Parcel) : this(
        // List is prefixed by a presence flag, then its size; each element has its own presence flag
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            val list = ArrayList<IPTVSchedule?>(size)
            repeat(size) {
                // IPTVSchedule's creator must consume exactly the bytes its writeToParcel
                // produced, or the two strings that follow will be misread.
                list.add(if (parcel.readInt() != 0) IPTVSchedule.CREATOR.createFromParcel(parcel) else null)
            }
            list
        } else null,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copied to a local because items is a mutable property, so checking the property itself
        // for null would not smart-cast it.
        val items = items
        if (items != null) {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            for (schedule in items) {
                if (schedule != null) {
                    parcel.writeInt(1)
                    schedule.writeToParcel(parcel, 0)
                } else {
                    parcel.writeInt(0)
                }
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(timeShiftUrl)
        parcel.writeString(durationTimeShift)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IPTVScheduleResponse> {
        override fun createFromParcel(parcel: Parcel): IPTVScheduleResponse {
            return IPTVScheduleResponse(parcel)
        }

        override fun newArray(size: Int): Array<IPTVScheduleResponse?> {
            return arrayOfNulls(size)
        }
    }
}
