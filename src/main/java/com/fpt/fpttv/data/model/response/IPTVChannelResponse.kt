/*
 * Carries a channel-list response: the lastChannel string from last_channel and the channels under
 * items, with Parcel support. In the Parcel, lastChannel comes first, then a presence flag, a
 * count and each channel written inline. The Parcel constructor reads these back in the same
 * order, using IPTVChannel.CREATOR.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class IPTVChannelResponse(
    @SerializedName("last_channel")
    val lastChannel: String? = "",
    @SerializedName("items")
    val items: List<IPTVChannel>? = listOf()
) : Parcelable {
    // List layout: presence flag, then size, then each item
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            ArrayList<IPTVChannel>(size).apply {
                repeat(size) { add(IPTVChannel.CREATOR.createFromParcel(parcel)) }
            }
        } else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // lastChannel must stay ahead of the list block, because the constructor reads it first.
        // If items is null, only 0 follows it. For an empty list, 1 and 0 follow it, and reading
        // gives an empty ArrayList.
        parcel.writeString(lastChannel)
        val items = items
        if (items != null) {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            for (channel in items) {
                channel.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IPTVChannelResponse> {
        override fun createFromParcel(parcel: Parcel): IPTVChannelResponse {
            return IPTVChannelResponse(parcel)
        }

        override fun newArray(size: Int): Array<IPTVChannelResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is IPTVChannelResponse) return false

        if (lastChannel != other.lastChannel ||
            items != other.items
        ) return false

        return true
    }

}
