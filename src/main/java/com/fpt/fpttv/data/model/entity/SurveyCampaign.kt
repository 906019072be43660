/*
 * Survey campaign holding its questions, a show flag, a header, and totalQuestion as a string.
 */
package com.fpt.fpttv.data.model.entity

data class SurveyCampaign(
    val shouldShow: Boolean,
    val id: String,
    val name: String,
    val questions: List<SurveyQuestion>,
    val totalQuestion: String,
    val header: SurveyHeader
)
