/*
 * A day entry for the time picker with its selection and display flags.
 */
package com.fpt.fpttv.classes.view

import java.util.Calendar

data class TimeEntity(
    var calendar: Calendar,
    var isSelect: Boolean = false,
    var isNow: Boolean = false,
    var isLastItem: Boolean = false
)
