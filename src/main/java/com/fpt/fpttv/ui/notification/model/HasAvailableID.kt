/*
 * Lets selection code read an item's id without knowing its concrete type.
 */
package com.fpt.fpttv.ui.notification.model

/**
 * An item of a selectable list that is known by an id (e.g. the ids sent when deleting the
 * selected items).
 */
interface HasAvailableID {
    fun getItemId(): String
}
