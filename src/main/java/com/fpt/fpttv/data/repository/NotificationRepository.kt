package com.fpt.fpttv.data.repository

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.response.Response
import com.fpt.fpttv.ui.notification.model.NotificationResponse

object NotificationRepository {
    /**
     * Page and size pass through unchanged; the language is read from AppApplication on each call.
     */
    suspend fun getListNotification(page: Int, size: Int): Response<NotificationResponse>{
        return API.notificationService.getListNotification(version = "3.0", langID = AppApplication.LANGUAGE, page = page, size = size)
    }
}
