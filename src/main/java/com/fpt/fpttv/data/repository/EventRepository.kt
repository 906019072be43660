package com.fpt.fpttv.data.repository

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.response.EventDetail
import com.fpt.fpttv.data.model.response.Response

/**
 * An object that holds no state: the event detail call.
 */
object EventRepository {
    suspend fun getEventDetail(itemID: String): Response<EventDetail> {
        return API.eventService.getEventDetail("3.0", AppApplication.LANGUAGE, itemID)
    }
}
