/*
 * Checks the home screen's "Live shows" row. The test opens the main activity through MainHost and
 * waits for the home fragment and that row's two bound items. It then reads each item's laid-out
 * view holder: the upcoming one must show a clock-style countdown and the current one its live
 * label.
 */
package com.fpt.fpttv.ui.homemenu

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.data.model.entity.HomeItem
import com.fpt.fpttv.ui.MainHost
import com.fpt.fpttv.ui.MainHost.holderView
import com.fpt.fpttv.ui.MainHost.rowView
import com.fpt.fpttv.ui.MainHost.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vn.belvelin.truyenhinh.foxy.R

/**
 * The home's events row, signed in on the backend stand-in: an upcoming event's
 * label counts down to its start, and the event on now shows the live label.
 */
@RunWith(RobolectricTestRunner::class)
class HomeEventTest {

    @Test
    fun eventsShowTheirStartOrLiveLabel() {
        val activity = MainHost.open()
        val home = waitFor("home") {
            // The home fragment counts only once its view exists, because the row is looked up
            // inside that view.
            activity.supportFragmentManager.fragments.firstOrNull { it is HomeFragment2 && it.view != null }
        }
        val row = rowView(home.requireView().findViewById(R.id.rvHomeSection2), "Live shows").findViewById<RecyclerView>(R.id.rvHomeListSection2)
        @Suppress("UNCHECKED_CAST")
        val events = waitFor("the events") { (row.adapter as BindableAdapter<HomeItem>).getListData().takeIf { it.size == 2 } }

        // Comedy Night starts within the hour: its label counts down to the start.
        val upcoming = events.indexOfFirst { it.title == "Comedy Night" }
        val label = waitFor("the upcoming event's countdown") {
            holderView(row, upcoming)?.findViewById<TextView>(R.id.tvHomeItemEvent)?.text?.toString()?.takeIf { it.isNotBlank() }
        }
        // The label itself is the failure message, and any run shaped like 00:42:10 passes.
        assertTrue(label, Regex("\\d{2}:\\d{2}:\\d{2}").containsMatchIn(label))

        waitFor("the live event's label") {
            holderView(row, events.indexOfFirst { it.title == "Summer Concert Live" })
                ?.findViewById<View>(R.id.tvHomeItemEventLive)?.takeIf { it.visibility == View.VISIBLE }
        }
    }
}
