/*
 * Holds the claims read from a token payload, mapped from JSON keys by Gson's SerializedName, and
 * can be written to and read from an Android Parcel. accountId takes either "account_id" or "sub".
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.fpt.fpttv.auth

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PayloadData(
    @SerializedName(value = "account_id", alternate = ["sub"])
    val accountId: String? = null,

    @SerializedName("contract_id")
    val contract: String? = null,

    @SerializedName("customer_id")
    val customerId: String? = null,

    @SerializedName("package_id")
    val packageId: String? = null,

    @SerializedName("user_name")
    val userName: String? = null,

    @SerializedName("phone")
    val phone: String? = null,

    @SerializedName("login_type")
    val loginType: String? = null,

    @SerializedName("account_type")
    val accountType: String? = null,

    @SerializedName("exp")
    val expiredTime: Long? = null
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order requires
     * changing the other.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readLong() else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountId)
        parcel.writeString(contract)
        parcel.writeString(customerId)
        parcel.writeString(packageId)
        parcel.writeString(userName)
        parcel.writeString(phone)
        parcel.writeString(loginType)
        parcel.writeString(accountType)
        // A nullable Long is written with a flag first: exp 1700 writes 1 and then 1700, while
        // null writes only 0, so the constructor reads no long and yields null.
        if (expiredTime != null) {
            parcel.writeInt(1)
            parcel.writeLong(expiredTime)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this Creator by the name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<PayloadData> {
        override fun createFromParcel(parcel: Parcel): PayloadData {
            return PayloadData(parcel)
        }

        override fun newArray(size: Int): Array<PayloadData?> {
            return arrayOfNulls(size)
        }
    }
}
