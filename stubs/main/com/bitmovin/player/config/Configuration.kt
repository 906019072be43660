// Stand-in for the video player SDK (not served here): the common base of the player's
// configuration objects (carried by ConfigurationUpdatedEvent). Configurations can be put in a
// Parcel; the base holds no values of its own, so it writes and reads nothing and each
// configuration that is parcelled writes and reads its own values.
package com.bitmovin.player.config

import android.os.Parcel
import android.os.Parcelable

abstract class Configuration : Parcelable {
    constructor()

    protected constructor(source: Parcel)

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    override fun describeContents(): Int = 0
}
