/*
 * Holds one logged response's time, URL, code and body as strings, and writes them to a Parcel and
 * rebuilds them from one in declaration order.
 */
package com.fpt.fpttv.data.model.entity

import android.os.Parcel
import android.os.Parcelable

data class TestLogEntity(
    val timeResponse: String,
    val url: String,
    val code: String,
    val responseBody: String,
) : Parcelable {
    constructor() : this("", "", "", "")

    /**
     * Reads fields in the exact order writeToParcel writes them; each !! throws
     * NullPointerException if a null string is read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(timeResponse)
            writeString(url)
            writeString(code)
            writeString(responseBody)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<TestLogEntity> {
        override fun createFromParcel(parcel: Parcel) = TestLogEntity(parcel)

        override fun newArray(size: Int): Array<TestLogEntity?> = arrayOfNulls(size)
    }
}
