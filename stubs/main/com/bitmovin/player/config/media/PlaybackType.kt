// Stand-in for the video player SDK (not served here): how the items of a SourceConfiguration
// follow one another; parcelled with it.
package com.bitmovin.player.config.media

import android.os.Parcel
import android.os.Parcelable

enum class PlaybackType : Parcelable {
    SEQUENTIAL;

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlaybackType> = object : Parcelable.Creator<PlaybackType> {
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<PlaybackType>(size)
        }
    }
}
