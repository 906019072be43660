/*
 * Holds the token set returned for an OTP step, filled from JSON by Gson using the serialized
 * names, and passes between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must keep the same layout: an int presence flag with an optional int
 * for type, then the four strings in declaration order. toEntity turns the response into an
 * OTPEntity whose fields are never null.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.fpt.fpttv.data.model.entity.OTPEntity
import com.google.gson.annotations.SerializedName

data class OTPResponse (
    var type: Int?,
    @SerializedName("deviceId")
    val deviceId: String?,
    @SerializedName("profileId")
    val profileId: String?,
    @SerializedName("accessToken")
    val accessToken: String?,
    @SerializedName("refreshToken")
    val refreshToken: String?
) : Parcelable{
    /**
     * Uses the type argument, not the stored type property. Null strings become "".
     */
    fun toEntity(type: Int): OTPEntity {
        return OTPEntity(type = type, deviceId = deviceId ?:"", profileId = profileId ?: "", accessToken = accessToken?: "", refreshToken = refreshToken ?: "")
    }

    override fun describeContents(): Int  = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Presence flag first, then the value only when present
        val type = type
        // type is first copied into a local val so this null check smart-casts it; null writes
        // only [0], while 5 writes [1, 5].
        if (type != null) {
            dest.writeInt(1)
            dest.writeInt(type)
        } else dest.writeInt(0)
        dest.writeString(deviceId)
        dest.writeString(profileId)
        dest.writeString(accessToken)
        dest.writeString(refreshToken)

    }

    companion object CREATOR : Parcelable.Creator<OTPResponse> {
        override fun createFromParcel(parcel: Parcel): OTPResponse {
            // Reads in the exact write order: the first int is the presence flag, and only when it
            // is nonzero is the next int read as type.
            return OTPResponse(
                type = if (parcel.readInt() != 0) parcel.readInt() else null,
                deviceId = parcel.readString(),
                profileId = parcel.readString(),
                accessToken = parcel.readString(),
                refreshToken = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OTPResponse?> {
            return arrayOfNulls(size)
        }
    }
}
