/*
 * Carries six Gson-mapped fields and makes them Parcelable: writeToParcel writes them in
 * declaration order and CREATOR reads them back in the same order. The nullable Int customerId
 * travels behind an int presence flag, since a plain writeInt has no way to express null.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VerifyTVCodeResponse(
    @SerializedName("contract") val contract: String?,
    @SerializedName("package_id") val packageId: String?,
    @SerializedName("package_name") val packageName: String?,
    @SerializedName("customer_id") val customerId: Int?,
    @SerializedName("mac") val mac: String?,
    @SerializedName("phoneNumber") val phoneNumber: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VerifyTVCodeResponse> {
            // For customerId, Kotlin evaluates the flag read in the if condition before the value
            // read in its branch, which matches the write order; the value is read only when the
            // flag is non-zero.
            override fun createFromParcel(parcel: Parcel) = VerifyTVCodeResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<VerifyTVCodeResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contract)
        parcel.writeString(packageId)
        parcel.writeString(packageName)
        // Presence flag, then the value when set
        if (customerId != null) {
            // For example, a customerId of 42 writes 1 and then 42.
            parcel.writeInt(1)
            parcel.writeInt(customerId)
        } else {
            // A null customerId writes only 0, so the reader consumes one int and moves on to mac.
            parcel.writeInt(0)
        }
        parcel.writeString(mac)
        parcel.writeString(phoneNumber)
    }
}
