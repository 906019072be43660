/*
 * Holds the start and end screen texts, image links and gift code of a survey, filled from JSON
 * through the Gson field names, and lets them travel in an Android Parcel. writeToParcel writes
 * the seven strings in declaration order and CREATOR.createFromParcel reads them back by position
 * in that same order, so both lists must change together when a field is added or moved. A null
 * field is written and read back as null.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SurveyHeaderResponse(
    @SerializedName("linksImageStart") val imgStart: String?,
    @SerializedName("textHeaderStart") val titleStart: String?,
    @SerializedName("textContentStart") val contentStart: String?,
    @SerializedName("textHeaderEnd") val titleEnd: String?,
    @SerializedName("textContentEnd") val contentEnd: String?,
    @SerializedName("linksImageEnd") val imgEnd: String?,
    @SerializedName("giftCode") val giftCode: String?
) : Parcelable {

    /**
     * The order here is the only layout; the reader matches values by position, not by name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imgStart)
        parcel.writeString(titleStart)
        parcel.writeString(contentStart)
        parcel.writeString(titleEnd)
        parcel.writeString(contentEnd)
        parcel.writeString(imgEnd)
        parcel.writeString(giftCode)
    }

    override fun describeContents(): Int { return 0 }

    companion object CREATOR : Parcelable.Creator<SurveyHeaderResponse> {
        /**
         * The first string read goes to imgStart and the seventh to giftCode, mirroring
         * writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): SurveyHeaderResponse {
            return SurveyHeaderResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SurveyHeaderResponse?> {
            return arrayOfNulls(size)
        }
    }
}
