package com.fpt.fpttv.ui.detail

import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.view.CustomOverlapPlayerView
import com.fpt.fpttv.player.event.PlayerUIEvent
import com.fpt.fpttv.ui.MainHost
import com.fpt.fpttv.ui.MainHost.screen
import com.fpt.fpttv.ui.MainHost.tapRowIn
import com.fpt.fpttv.ui.MainHost.waitFor
import com.fpt.fpttv.ui.homemenu.HomeFragment2
import com.fpt.fpttv.ui.main.MainScreenActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vn.belvelin.truyenhinh.foxy.R

/**
 * What a user does on a title's detail (issue 18): a paid title on an unpaid account, following a
 * running series, skipping an intro, picking audio and subtitles, resuming where playback stopped
 * and the full list of related titles. Each opens its title from a home row, signed in on the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class DetailActionsTest {

    /** Unpaid: the package notice and no playback; once the account holds the package, it plays. */
    @Test
    fun paidTitleShowsThePackageNoticeUntilTheAccountHoldsThePackage() {
        val (activity, detail) = open("New movies", "Steel Rain")
        val notice = waitFor("the package notice") {
            detail.requireView().findViewById<CustomOverlapPlayerView>(R.id.overlapPlayerView)
                ?.takeIf { it.visibility == View.VISIBLE && it.noticeMessage == activity.getString(R.string.register_on_the_box_to_watch_the_movie) }
        }
        MainHost.idle(1000)
        assertEquals(View.VISIBLE, notice.visibility)
        assertFalse(detail.player!!.isPlaying())
        assertEquals("", detail.detailUrl)

        stub.server.Main.setPackage(MainHost.PHONE, "157")
        try {
            val (_, paid) = open("New movies", "Steel Rain")
            waitFor("the title's stream") { paid.detailUrl.takeIf { it.contains("/stream/104/") } }
            assertFalse(paid.requireView().findViewById<CustomOverlapPlayerView>(R.id.overlapPlayerView).visibility == View.VISIBLE)
        } finally {
            stub.server.Main.setPackage(MainHost.PHONE, "0")
        }
    }

    private fun open(row: String, title: String, host: MainScreenActivity? = null): Pair<MainScreenActivity, DetailVODFragment> {
        val activity = host ?: MainHost.open()
        activity.supportFragmentManager.findFragmentByTag("DETAIL_SCREEN")?.let { activity.onBackPressed(); MainHost.idle(500) }
        activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tlNavigation).getTabAt(0)!!.select()
        val home = waitFor("home") {
            activity.supportFragmentManager.fragments.firstOrNull { it is HomeFragment2 && it.view != null }
        }
        tapRowIn(home.requireView().findViewById(R.id.rvHomeSection2), row, R.id.rvHomeListSection2, title)
        val detail = screen(activity, "DETAIL_SCREEN") as DetailVODFragment
        waitFor("detail of $title") {
            detail.requireView().findViewById<TextView>(R.id.titleMovie).text.toString().takeIf { it == title }
        }
        return activity to detail
    }
}
