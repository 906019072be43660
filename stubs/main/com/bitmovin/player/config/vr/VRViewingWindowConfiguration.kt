// Stand-in for the video player SDK (not served here): how far a VR viewer may look around:
// the yaw and pitch limits in degrees (by default all the way round, and from straight down to
// straight up). Read from the source's JSON by name and kept through a Parcel.
package com.bitmovin.player.config.vr

import android.os.Parcel
import android.os.Parcelable

class VRViewingWindowConfiguration() : Parcelable {
    var minYaw: Double = 0.0
    var maxYaw: Double = 360.0
    var minPitch: Double = -90.0
    var maxPitch: Double = 90.0

    private constructor(source: Parcel) : this() {
        minYaw = source.readDouble()
        maxYaw = source.readDouble()
        minPitch = source.readDouble()
        maxPitch = source.readDouble()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(minYaw)
        dest.writeDouble(maxYaw)
        dest.writeDouble(minPitch)
        dest.writeDouble(maxPitch)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<VRViewingWindowConfiguration> {
        override fun createFromParcel(source: Parcel) = VRViewingWindowConfiguration(source)

        override fun newArray(size: Int): Array<VRViewingWindowConfiguration?> = arrayOfNulls(size)
    }
}
