/*
 * Applies a date picked in the time dialog. It stores the date as currentTime, refreshes the title
 * and sets isDisableOnScroll. When a channel is playing, it also loads that channel's schedule for
 * the date and closes the dialog.
 */
package com.fpt.fpttv.ui.iptv

import com.fpt.fpttv.classes.view.OnSelectTimeListener
import java.util.Calendar

class IPTVFragmentv3TimeSelect(private val fragment: IPTVFragmentv3) : OnSelectTimeListener {
    override fun selectTime(calendar: Calendar) {
        fragment.currentTime?.let {
            // Picking the same day-of-year and year as the current time closes the dialog right
            // away.
            if (it.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR) &&
                it.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))
                fragment.timeSelectDialog?.dismiss()
        }
        fragment.currentTime = calendar
        fragment.setTimeTitle()
        fragment.isDisableOnScroll = true
        fragment.tvViewModel.currentPlayChannelNoTimeShift?.let {
            fragment.tvViewModel.getChannelSchedule(it, calendar)
            fragment.timeSelectDialog?.dismiss()
        }
    }
}
