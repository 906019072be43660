/*
 * Holds the display and playback fields of one item, such as image, title, source, progress, live
 * flag and countdown. It writes them to a Parcel in a fixed order, and the Parcel constructor
 * reads them back in that same order. The two nullable fields, bitmap and timeTotal, are each
 * preceded by an Int flag of 1 or 0, which tells the reader whether a value follows. cdTimer is
 * never written, so an item rebuilt from a parcel starts with no timer.
 */
package com.fpt.fpttv.data.model.entity

import android.graphics.Bitmap
import android.os.CountDownTimer
import android.os.Parcel
import android.os.Parcelable

data class HomeItem(
    var id: String = "",
    var image: String = "",
    var title: String = "",
    var subtitle: String = "",
    var src: String = "",
    var vtt: String = "",
    var progress: Float = 0.0f,
    var isLive: Boolean = false,
    var timeCountDown: Long = 0,
    var style: Int = 0,
    var menuId: String = "",
    var bitmap: Bitmap? = null,
    var timeTotal: Long? = null,
    var recentLabel: String = "",
    var isNotificationNew: Boolean = false
) : Parcelable {
    /**
     * Declared in the class body, so the data-class equals, hashCode and copy all skip it.
     */
    var cdTimer: CountDownTimer? = null
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readInt() != 0,
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString()!!,
        if (parcel.readInt() != 0) Bitmap.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.readString()!!,
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(image)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(src)
        parcel.writeString(vtt)
        parcel.writeFloat(progress)
        parcel.writeInt(if (isLive) 1 else 0)
        parcel.writeLong(timeCountDown)
        parcel.writeInt(style)
        parcel.writeString(menuId)
        // Writes a presence flag before the bitmap. For example, a null bitmap writes only 0, so
        // the reader's next Int is the timeTotal flag.
        parcel.writeInt(bitmap?.let { 1 } ?: 0)
        bitmap?.writeToParcel(parcel, 0)
        parcel.writeInt(timeTotal?.let { 1 } ?: 0)
        timeTotal?.let { parcel.writeLong(it) }
        parcel.writeString(recentLabel)
        parcel.writeInt(if (isNotificationNew) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomeItem> {
        override fun createFromParcel(parcel: Parcel): HomeItem {
            return HomeItem(parcel)
        }

        override fun newArray(size: Int): Array<HomeItem?> {
            return arrayOfNulls(size)
        }
    }
}
