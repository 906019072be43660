/*
 * Survey answer with an ID, content text and a nextQuestionId string.
 */
package com.fpt.fpttv.data.model.entity

data class SurveyAnswer(
    val id: String,
    val content: String,
    val nextQuestionId: String
)
