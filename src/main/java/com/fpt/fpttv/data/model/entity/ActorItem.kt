/*
 * Holds an actor's id and name, read by Gson through the SerializedName keys and passed between
 * Android components as a Parcelable.
 */
package com.fpt.fpttv.data.model.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ActorItem(@SerializedName("id") val id: String, @SerializedName("name") val name: String) : Parcelable {
    constructor() : this("", "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActorItem> {
        override fun createFromParcel(parcel: Parcel): ActorItem {
            // Reads the fields in the order writeToParcel writes them; a null string read from the
            // parcel makes !! throw.
            return ActorItem(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ActorItem?> {
            return arrayOfNulls(size)
        }
    }
}
