package com.fpt.fpttv.ui.notification.model

import com.google.gson.annotations.SerializedName

/**
 * One page of the notification list; null entries are skipped by the readers.
 */
data class NotificationResponse(
    @SerializedName("items") val items: List<ItemNotifiCationResponse?>? = null
)
