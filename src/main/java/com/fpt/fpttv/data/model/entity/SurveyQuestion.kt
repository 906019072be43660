package com.fpt.fpttv.data.model.entity

data class SurveyQuestion(
        val id: String,
        val content: String,
        val answers: List<SurveyAnswer>,
        val totalQuestion: Int, //tổng số câu hỏi

        var answeredId: String = "", //id câu hỏi sẽ trả lời
        var nextQuestionId: String = "" //id câu hỏi tiếp theo
) {
    /**
     * Throws if answers is empty; only the first answer's nextQuestionId is checked.
     */
    fun isLastQuestion(): Boolean = answers.first().nextQuestionId == "0"
}
