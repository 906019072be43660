package com.fpt.fpttv.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.fpt.fpttv.data.model.entity.SurveyCampaign
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.request.SurveyAnswerRequest

/**
 * Holds no state. The survey's question and answer calls; their bodies are emitSurveyQuestion and
 * emitSurveyAnswer.
 */
class SurveyRepository {
    fun getSurveyQuestion(): LiveData<Resource<SurveyCampaign>> = liveData { emitSurveyQuestion() }

    fun sendSurveyAnswer(request: SurveyAnswerRequest): LiveData<Resource<Any>> =
        liveData { emitSurveyAnswer(request) }
}
