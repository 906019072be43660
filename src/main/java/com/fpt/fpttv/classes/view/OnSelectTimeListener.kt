/*
 * Callback reporting the Calendar picked in a time selector.
 */
package com.fpt.fpttv.classes.view

import java.util.Calendar

interface OnSelectTimeListener {
    fun selectTime(calendar: Calendar)
}
