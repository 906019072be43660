/*
 * Wraps two notification service calls, a paged list and an unread check, as suspend functions
 * that return the service's Response unchanged.
 */
package com.fpt.fpttv.data.repository

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.response.Response
import com.fpt.fpttv.ui.notification.model.NotificationResponse
import com.fpt.fpttv.ui.notification.model.NotificationUnReadResponse

object NotificationRepository {
    suspend fun getListNotification(page: Int, size: Int): Response<NotificationResponse>{
        // page is sent as index and size as page_size; neither is range-checked here, so zero or
        // negative values reach the server.
        return API.notificationService.getListNotification(version = "3.0", language = AppApplication.LANGUAGE, index = page, page_size = size)
    }

    /**
     * The number of unread notifications.
     */
    suspend fun checkUnreadNotification(): Response<NotificationUnReadResponse> {
        return API.notificationService.checkUnreadNotification("3.0", AppApplication.LANGUAGE)
    }
}
