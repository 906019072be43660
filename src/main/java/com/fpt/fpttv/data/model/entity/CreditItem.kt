/*
 * Timed credit segment with a type and begin and end times, plus mutable bookkeeping ints and a
 * skipped flag, all parcelled in a fixed order. The type is parcelled by its enum name. compare
 * checks equality on type, begin and end only.
 */
package com.fpt.fpttv.data.model.entity

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.atomic.AtomicBoolean

data class CreditItem(
    val creditType: CreditType,
    val beginTime: Int,
    val endTime: Int,
    var curAfterCreditIndex: Int = -1,
    var nextAfterCreditIndex: Int = -1,
    var nextAfterCreditBegin: Int = -1,
    var isSkipped: Boolean = false,
    var totalCreditAfter: Int = 0
) : Parcelable {
    /**
     * The first string is the CreditType constant name, which valueOf turns back into the enum
     * value.
     */
    constructor(parcel: Parcel) : this(
        CreditType.valueOf(parcel.readString() ?: ""),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt()
    )

    /**
     * The order of the eight writes must match the constructor's reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(creditType.name)
        parcel.writeInt(beginTime)
        parcel.writeInt(endTime)
        parcel.writeInt(curAfterCreditIndex)
        parcel.writeInt(nextAfterCreditIndex)
        parcel.writeInt(nextAfterCreditBegin)
        parcel.writeInt(if (isSkipped) 1 else 0)
        parcel.writeInt(totalCreditAfter)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Once a check fails the result stays false
    fun compare(item: CreditItem?): Boolean {
        return AtomicBoolean(true).apply {
            item?.let {
                compareAndSet(true, creditType == item.creditType)
                compareAndSet(true, beginTime == item.beginTime)
                compareAndSet(true, endTime == item.endTime)
            } ?: compareAndSet(true, false)
        }.get()
    }

    companion object CREATOR : Parcelable.Creator<CreditItem> {
        override fun createFromParcel(parcel: Parcel): CreditItem {
            return CreditItem(parcel)
        }

        override fun newArray(size: Int): Array<CreditItem?> {
            return arrayOfNulls(size)
        }
    }
}
