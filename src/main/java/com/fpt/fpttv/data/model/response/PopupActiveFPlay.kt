/*
 * Describes a popup with a title, subtitle, image and an optional list of PopupButton entries, and
 * carries it through a Parcel. Each button is written inline by its own PopupButton.writeToParcel
 * and read back through PopupButton.CREATOR, so the layout of this class depends on PopupButton's
 * layout.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable

data class PopupActiveFPlay(
    val title: String?,
    val subtitle: String?,
    val image: String?,
    val buttons: List<PopupButton>?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest!!.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(image)
        // A null list writes only flag 0, while an empty list writes 1 and then a count of 0, so
        // null and empty stay distinct after a round trip.
        if (buttons == null)  dest.writeInt(0)
        else{
            dest.writeInt(1)
            dest.writeInt(buttons.size)
            for (button in buttons)
                button.writeToParcel(dest,0)
        }
    }

    companion object CREATOR : Parcelable.Creator<PopupActiveFPlay> {
        override fun createFromParcel(parcel: Parcel): PopupActiveFPlay {
            val title = parcel.readString()
            val subtile = parcel.readString()
            val image = parcel.readString()
            // Reads the flag, then the count, then that many buttons in sequence, mirroring the
            // write above.
            val buttons = if (parcel.readInt() != 0){
                val length = parcel.readInt()
                val tempList = arrayListOf<PopupButton>()
                repeat(length){
                    tempList.add(PopupButton.CREATOR.createFromParcel(parcel))
                }
                tempList
            } else null
            return PopupActiveFPlay(
                title = title,
                subtitle = subtile,
                image = image,
                buttons = buttons
            )
        }

        override fun newArray(size: Int): Array<PopupActiveFPlay?> = arrayOfNulls(size)
    }

}
