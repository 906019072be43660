/*
 * Gson model of one notification, where every field defaults to null except button, which is an
 * empty list. Because every constructor parameter has a default, Kotlin gives the class a
 * no-argument constructor, so fields absent from the reply keep these defaults.
 */
package com.fpt.fpttv.ui.notification.model

import com.google.gson.annotations.SerializedName

/**
 * One notification as the server sends it. epoch_begin_date is in seconds and is_read is "1" when
 * read.
 */
data class ItemNotifiCationResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("sub_title") val sub_title: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("epoch_begin_date") val epoch_begin_date: String? = null,
    @SerializedName("is_read") val is_read: String? = null,
    @SerializedName("message_type") val message_type: String? = null,
    @SerializedName("button") val button: List<Button> = listOf()
) {
    /**
     * One button as the server sends it. NotificationButton carries the same values under title,
     * type and link.
     */
    data class Button(
        @SerializedName("title") val title: String? = null,
        @SerializedName("action_type") val action_type: String? = null,
        @SerializedName("action") val action: String? = null
    )
}
