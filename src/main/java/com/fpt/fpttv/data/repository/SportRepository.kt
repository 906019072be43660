package com.fpt.fpttv.data.repository

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.response.Response
import com.fpt.fpttv.data.model.response.ResponseDetailSport

/**
 * Kotlin object, so one lazily created instance: the sport detail call.
 */
object SportRepository {
    suspend fun getSportDetail(itemID: String): Response<ResponseDetailSport> {
        return API.sportService.getSportDetail("3.0", AppApplication.LANGUAGE, itemID)
    }
}
