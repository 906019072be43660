/*
 * Gson writes both fields under these names. Left unset, a body sends is_check_all false and an
 * empty items array.
 */
package com.fpt.fpttv.ui.notification.model

import com.google.gson.annotations.SerializedName

/**
 * Body of the mark-read and delete calls: the ids, or is_check_all for every notification.
 */
class BodyNotification {
    @SerializedName("is_check_all")
    var is_check_all: Boolean = false

    @SerializedName("items")
    var items: List<String> = listOf()
}
