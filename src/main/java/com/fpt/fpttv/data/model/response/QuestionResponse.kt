/*
 * Holds a question's id, text, type string and an optional list of QuestionAnswerResponse, mapped
 * from JSON keys and parcelable. The answers are written one after another by each answer's own
 * writeToParcel with flags 0, and read back through QuestionAnswerResponse.CREATOR, so both
 * classes must keep their layouts in step.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class QuestionResponse(
    @SerializedName("questionID")
    val id: String?,
    @SerializedName("contentQuestion")
    val content: String?,
    @SerializedName("typeQuestion")
    val type: String?,
    @SerializedName("answers")
    val answers: List<QuestionAnswerResponse>?
    ) : Parcelable {
    override fun describeContents(): Int  = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(content)
        dest.writeString(type)
        // After the three strings the layout is flag 0 for null, or flag 1, the count, then each
        // answer; for two answers that is 1, 2, then six strings.
        if (answers == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(answers.size)
            for (answer in answers) answer.writeToParcel(dest, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<QuestionResponse> {
        override fun createFromParcel(parcel: Parcel): QuestionResponse {
            return QuestionResponse(
                id = parcel.readString(),
                content = parcel.readString(),
                type = parcel.readString(),
                answers =
                if (parcel.readInt() != 0) {
                    val length = parcel.readInt()
                    val tempList = arrayListOf<QuestionAnswerResponse>()
                    // The count decides how many answers are read, so a count that differs from
                    // the written answers would shift every later read.
                    repeat(length) { tempList.add(QuestionAnswerResponse.CREATOR.createFromParcel(parcel)) }
                    tempList
                } else null
            )
        }

        override fun newArray(size: Int): Array<QuestionResponse?> {
            return arrayOfNulls(size)
        }
    }
}
