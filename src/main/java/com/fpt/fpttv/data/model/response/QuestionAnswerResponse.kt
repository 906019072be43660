/*
 * Holds one answer choice of a question, with its id, its text and a "nextQuestion" value, all
 * from JSON. It is written to a Parcel as three strings in field order, and QuestionResponse
 * writes these inline for each entry in its answers list.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class QuestionAnswerResponse(
    @SerializedName("answerID")
    val id: String?,
    @SerializedName("contentAnswer")
    val content: String?,
    @SerializedName("nextQuestion")
    val nextQuestionId: String?
    ) : Parcelable {
    override fun describeContents(): Int  = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(content)
        dest.writeString(nextQuestionId)
    }

    companion object CREATOR : Parcelable.Creator<QuestionAnswerResponse> {
        /**
         * Reads the three strings in the same order as writeToParcel; a string written as null
         * comes back as null.
         */
        override fun createFromParcel(parcel: Parcel): QuestionAnswerResponse {
            return QuestionAnswerResponse(
                id = parcel.readString(),
                content = parcel.readString(),
                nextQuestionId = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<QuestionAnswerResponse?> {
            return arrayOfNulls(size)
        }
    }
}
