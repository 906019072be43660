/*
 * Mutable holder whose fields all start non-null: empty text, unread, no buttons, and time set to
 * the moment the object is built.
 */
package com.fpt.fpttv.ui.notification.model

import com.fpt.fpttv.classes.adapter.SelectAdapter
import java.util.Date

/**
 * A notification as the list and detail screens show it (built from ItemNotifiCationResponse;
 * passed to the detail screen as JSON). editMode comes from SelectItem.
 */
class NotificationItem : SelectAdapter.SelectItem(), HasAvailableID {
    var id: String = ""
    var title: String = ""
    var sub_title: String = ""
    var content: String = ""
    var image: String = ""
    var icon: String = ""
    var time: Date = Date()
    var isReaded: Boolean = false
    var message_type: String = ""
    var button: ArrayList<NotificationButton> = arrayListOf()

    /**
     * The id that HasAvailableID callers use. It is whatever id holds, empty until set.
     */
    override fun getItemId(): String {
        return id
    }
}
