/*
 * Describes one entry in a channel schedule, with its status and its start time as a Date.
 */
package com.fpt.fpttv.data.model.entity

import java.util.Date

/**
 * Only playing and channelId have defaults, so callers may omit them; every other field must be
 * passed.
 */
data class IPTVScheduleEntity(val id: String, var time: String, var title: String,
                              var status: ScheduleStatus, var img: String?, var dateTime: Date,
                              var playing: Boolean = false, var isTimeShift: Boolean,
                              var startTimeNotUTC: String, var endTimeNotUTC: String, var channelId: String = "")
