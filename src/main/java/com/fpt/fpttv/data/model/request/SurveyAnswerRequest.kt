/*
 * Sends a survey action, a campaign id and the answers, with campId mapped to the JSON key
 * campaignID, and parcels all three as strings.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SurveyAnswerRequest(
    @SerializedName("action")
    val action: String,
    @SerializedName("campaignID")
    val campId: String,
    @SerializedName("answers")
    val answers: String
) : Parcelable {

    /**
     * CREATOR calls this constructor. It reads action, campId and answers in the same order that
     * writeToParcel writes them, and !! throws on a null slot.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
        ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(action)
            writeString(campId)
            writeString(answers)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SurveyAnswerRequest> {
        override fun createFromParcel(parcel: Parcel): SurveyAnswerRequest {
            return SurveyAnswerRequest(parcel)
        }

        override fun newArray(size: Int): Array<SurveyAnswerRequest?> {
            return arrayOfNulls(size)
        }
    }
}
