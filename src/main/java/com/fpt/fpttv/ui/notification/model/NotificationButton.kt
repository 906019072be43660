/*
 * Immutable. action_type and action are read-only aliases of type and link, so code written
 * against the reply's names also works on this class.
 */
package com.fpt.fpttv.ui.notification.model

/**
 * An action button of a notification: type is the action type ("3" in-app deep link, "4" web
 * link, or a vote value) and link its target. The detail screen reads them under the reply's
 * names action_type and action.
 */
data class NotificationButton(
    val title: String,
    val type: String,
    val link: String
) {
    val action_type: String?
        get() = type

    val action: String?
        get() = link
}
