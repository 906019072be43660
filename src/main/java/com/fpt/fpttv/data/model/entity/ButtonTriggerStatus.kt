/*
 * A button's enabled flag and message; the empty constructor gives a disabled button with no
 * message.
 */
package com.fpt.fpttv.data.model.entity

data class ButtonTriggerStatus(val enable: Boolean, val message: String) {
    constructor() : this(false, "")
}
