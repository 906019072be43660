// Stand-in for the video player SDK (not served here): how a source's picture is laid out for VR
// playback: not VR, one 360-degree picture, or two (top and bottom, side by side) for stereo.
package com.bitmovin.player.config.vr

import android.os.Parcel
import android.os.Parcelable

enum class VRContentType : Parcelable {
    NONE,
    SINGLE,
    TAB,
    SBS;

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<VRContentType> {
        override fun createFromParcel(source: Parcel): VRContentType = valueOf(source.readString()!!)

        override fun newArray(size: Int): Array<VRContentType?> = arrayOfNulls(size)
    }
}
