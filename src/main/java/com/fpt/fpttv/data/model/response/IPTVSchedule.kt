/*
 * Represents one schedule entry: a timeshift flag, start time, title and end time, all kept as
 * strings from the JSON keys is_timeshift, time, title and endtime. Each defaults to an empty
 * string when built in code. Any of them can be null after reading from a Parcel, if null was
 * written.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class IPTVSchedule(
    @SerializedName("is_timeshift")
    var isTimeshift: String? = "",
    @SerializedName("time")
    var time: String? = "",
    @SerializedName("title")
    var title: String? = "",
    @SerializedName("endtime")
    var endtime: String? = ""
) : Parcelable {
    /**
     * Reads the four strings in the order writeToParcel writes them: isTimeshift, time, title,
     * endtime. All four are strings, so swapping the order on either side mixes up fields without
     * any error.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(isTimeshift)
        parcel.writeString(time)
        parcel.writeString(title)
        parcel.writeString(endtime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IPTVSchedule> {
        override fun createFromParcel(parcel: Parcel): IPTVSchedule {
            return IPTVSchedule(parcel)
        }

        override fun newArray(size: Int): Array<IPTVSchedule?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is IPTVSchedule) return false

        if (isTimeshift != other.isTimeshift ||
            time != other.time ||
            title != other.title ||
            endtime != other.endtime
        ) return false

        return true
    }

}
