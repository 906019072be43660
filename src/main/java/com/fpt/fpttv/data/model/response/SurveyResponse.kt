/*
 * Takes a survey campaign parsed from JSON and turns it into the app's SurveyCampaign entity,
 * leaving out incomplete pieces, and also lets the raw response travel in an Android Parcel.
 * toEntity gives up on the whole campaign when id, name or questions are missing, drops single
 * questions and answers with missing ids or content, and fills header gaps with empty strings. The
 * parcel layout is four strings, a presence flag, a count with each QuestionResponse, then the
 * header, and createFromParcel reads them back in that order.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.fpt.fpttv.data.model.entity.SurveyAnswer
import com.fpt.fpttv.data.model.entity.SurveyCampaign
import com.fpt.fpttv.data.model.entity.SurveyHeader
import com.fpt.fpttv.data.model.entity.SurveyQuestion
import com.google.gson.annotations.SerializedName

data class SurveyResponse(
    @SerializedName("results") val resultType: String?,
    @SerializedName("campaignID") val id: String?,
    @SerializedName("campaignName") val name: String?,
    @SerializedName("totalQuestion") val totalQuestion: String?,
    @SerializedName("questions") val questions: List<QuestionResponse>?,
    @SerializedName("header") val header: SurveyHeaderResponse
) : Parcelable {

    /**
     * A non-numeric totalQuestion makes toInt throw NumberFormatException, which escapes toEntity,
     * but only once at least one question is reached.
     */
    fun toEntity(): SurveyCampaign? {
        // A null or empty questions list yields null rather than a campaign with no questions.
        if (id == null || name == null || questions.isNullOrEmpty()) return null

        // The first argument is true only for a resultType other than "0": "1" gives true, while
        // null is treated as "0" and gives false.
        return SurveyCampaign(
            (resultType ?: "0") != "0",
            id,
            name,
            questions.mapNotNull { questionResponse ->
                // Parsed for every question, before it is validated
                val total = totalQuestion?.toInt() ?: 0
                val qid = questionResponse.id
                val qContent = questionResponse.content

                // This label targets the outer mapNotNull, so only this question is dropped.
                if (qid == null || qContent == null) return@mapNotNull null

                SurveyQuestion(
                    qid,
                    qContent,
                    if (questionResponse.answers.isNullOrEmpty()) return@mapNotNull null else questionResponse.answers.mapNotNull { answerResponse ->
                        val aid = answerResponse.id
                        val aContent = answerResponse.content

                        // This label belongs to the inner mapNotNull, so only this answer is
                        // skipped.
                        if (aid == null || aContent == null) return@mapNotNull null

                        // A missing nextQuestionId becomes an empty string, so the entity never
                        // holds null there.
                        return@mapNotNull SurveyAnswer(aid, aContent, answerResponse.nextQuestionId ?: "")
                    },
                    total
                )
            },
            totalQuestion ?: "0",
            SurveyHeader(
                header.imgStart ?: "",
                header.titleStart ?: "",
                header.contentStart ?: "",
                header.titleEnd ?: "",
                header.contentEnd ?: "",
                header.imgEnd ?: "",
                header.giftCode ?: ""
            )
        )
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resultType)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(totalQuestion)
        // The 1/0 flag keeps a null list apart from an empty one: null writes just 0, while an
        // empty list writes 1 followed by 0.
        if (questions != null) {
            parcel.writeInt(1)
            parcel.writeInt(questions.size)
            questions.forEach {
                // Each question writes its own fields inline, so the header's position depends on
                // QuestionResponse's own layout.
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // header is non-nullable, so it is always written with no presence flag.
        header.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int { return 0 }

    companion object CREATOR : Parcelable.Creator<SurveyResponse> {
        override fun createFromParcel(parcel: Parcel): SurveyResponse {
            return SurveyResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    // The count is read only after a non-zero flag, matching the order
                    // writeToParcel used.
                    val count = parcel.readInt()
                    ArrayList<QuestionResponse>(count).apply {
                        for (i in 0 until count) {
                            add(QuestionResponse.createFromParcel(parcel))
                        }
                    }
                } else null,
                SurveyHeaderResponse.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SurveyResponse?> {
            return arrayOfNulls(size)
        }
    }
}
