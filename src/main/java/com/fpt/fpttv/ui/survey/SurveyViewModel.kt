/*
 * Exposes survey loading and answer sending as LiveData that run only when a trigger is set. A
 * value on surveyCampaignTrigger makes switchMap fetch the campaign, and a SurveyAnswerRequest on
 * surveyAnswerTrigger sends that answer. sendLog reports survey events separately.
 */
package com.fpt.fpttv.ui.survey

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.data.model.entity.SurveyCampaign
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.request.SurveyAnswerRequest
import com.fpt.fpttv.data.repository.SurveyRepository

class SurveyViewModel(
    val surveyRepository: SurveyRepository
) : BaseViewModel() {

    /**
     * Fills a new log with fixed id, app name and screen plus the caller's event type, then passes
     * it to the shared sender with the flags true and false.
     */
    fun sendLog(type: String) {
        val log = LogCenter.createLog().also {
            it.id = 43L
            it.appName = "SURVEY"
            it.screen = "Survey"
            it.event = type
        }

        BaseDaggerActivity_MembersInjector.sendLog(log, true, false)
    }

    val surveyCampaignTrigger = MutableLiveData<Any?>()

    /**
     * switchMap ignores the trigger's value and drops the previous repository LiveData on each new
     * trigger, so observers see only the latest fetch.
     */
    val surveyCampaignStatus: LiveData<Resource<SurveyCampaign>> = surveyCampaignTrigger.switchMap {
        surveyRepository.getSurveyQuestion()
    }

    val surveyAnswerTrigger = MutableLiveData<SurveyAnswerRequest>()

    /**
     * Each posted request is sent as it stands; a newer request replaces the older result stream.
     */
    val surveyAnswerStatus = surveyAnswerTrigger.switchMap {
        surveyRepository.sendSurveyAnswer(it)
    }
}
