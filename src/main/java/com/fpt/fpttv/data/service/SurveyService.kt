/*
 * Declares the Retrofit calls that fetch survey questions and post answers. The question path is
 * relative to the base URL, while the answer path starts with a slash and resolves from the host
 * root.
 */
package com.fpt.fpttv.data.service

import com.fpt.fpttv.data.model.request.SurveyAnswerRequest
import com.fpt.fpttv.data.model.response.Response
import com.fpt.fpttv.data.model.response.SurveyResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface SurveyService {
    @GET("content/v{version}/{language}/Survey/question")
    suspend fun getSurveyQuestion(
            @Path("version") version: String,
            @Path("language") language: String
    ): Response<SurveyResponse>

    @POST("/content/v{version}/{language}/Survey/answer")
    suspend fun postSurveyAnswers(
            @Path("version") version: String,
            @Path("language") language: String,
            @Body body: SurveyAnswerRequest
    ): Response<Any>
}
