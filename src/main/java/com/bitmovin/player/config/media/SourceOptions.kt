/*
 * Carries a start offset and an optional timeline reference point between Android components
 * through a Parcel; the written order must match the order the Creator reads.
 */
package com.bitmovin.player.config.media

import android.os.Parcel
import android.os.Parcelable

data class SourceOptions(
    var startOffset: Double = 0.0,
    var startOffsetTimelineReference: TimelineReferencePoint? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(startOffset)
        // An int flag of 1 or 0 marks whether the enum name follows, so a null reference writes no
        // string.
        if (startOffsetTimelineReference != null) {
            parcel.writeInt(1)
            parcel.writeString(startOffsetTimelineReference!!.name)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    @Suppress("ParcelCreator")
    class Creator : Parcelable.Creator<SourceOptions> {
        override fun createFromParcel(parcel: Parcel): SourceOptions {
            return SourceOptions(
                parcel.readDouble(),
                if (parcel.readInt() != 0) {
                    // valueOf throws if the read name matches no TimelineReferencePoint constant.
                    TimelineReferencePoint.valueOf(parcel.readString()!!)
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<SourceOptions?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SourceOptions> = Creator()
    }
}
