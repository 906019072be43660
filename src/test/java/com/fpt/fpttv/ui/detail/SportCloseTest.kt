/*
 * Opens the sport player and checks its close and collapse controls and its playlist. The close
 * tests open SPORT_FULLSCREEN straight away with a menu id and a title id, then wait until the
 * fragment is no longer added. The playlist test opens the sport player from a home row, waits
 * until it has loaded Derby Highlights, records later source loads and taps a chapter in the
 * playlist. controls() waits for the sport controls to be inflated, because the player UI
 * container fills in after the screen shows.
 */
package com.fpt.fpttv.ui.detail

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener
import com.fpt.fpttv.ui.MainHost
import com.fpt.fpttv.ui.MainHost.screen
import com.fpt.fpttv.ui.MainHost.tapRow
import com.fpt.fpttv.ui.MainHost.tapRowIn
import com.fpt.fpttv.ui.MainHost.waitFor
import com.fpt.fpttv.ui.homemenu.HomeFragment2
import com.fpt.fpttv.ui.main.MainScreenActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vn.belvelin.truyenhinh.foxy.R

/**
 * The sport player: its controls' close button reaches the screen, which closes at once
 * as the detail page does on the same button; its collapse button goes back like the back key.
 * Its playlist plays the chapter tapped.
 */
@RunWith(RobolectricTestRunner::class)
class SportCloseTest {

    /**
     * The close button must remove the sport screen at once.
     */
    @Test
    fun closeButtonClosesTheSportPlayer() = tapAndExpectClosed(R.id.ivClose)

    /** Opened straight from home there is no earlier sport item to go back to, so back closes it. */
    @Test
    fun collapseButtonGoesBackOutOfTheSportPlayer() = tapAndExpectClosed(R.id.ivCollapse)

    /** A chapter tapped in the player's playlist plays in place of the one shown. */
    @Test
    fun chapterTappedInThePlaylistPlays() {
        val activity: MainScreenActivity = MainHost.open()
        val home = waitFor("home") {
            activity.supportFragmentManager.fragments.firstOrNull { it is HomeFragment2 && it.view != null }
        }
        tapRowIn(home.requireView().findViewById(R.id.rvHomeSection2), "Sport highlights", R.id.rvHomeListSection2, "Derby Highlights")
        // The highlight opens fullscreen in SportPlayerFragment, whose player is read directly.
        val sport = screen(activity, "SPORT_FULLSCREEN") as SportPlayerFragment
        val player = sport.player!!
        // Derby Highlights is title 301 on the stand-in, its halves chapters 1 and 2.
        waitFor("a half loaded") { player.currentSrc.takeIf { "/stream/301/" in it } }
        val loaded = mutableListOf<String>()
        player.player.addEventListener(OnSourceLoadedListener { loaded += it.sourceItem.url })

        // The chapter control in the sport controls opens the playlist panel.
        controls(sport.requireView(), R.id.tvChapter).performClick()
        val playlist = waitFor("the playlist shown") {
            sport.requireView().findViewById<View>(R.id.layoutPlaylistPlayer).takeIf { it.visibility == View.VISIBLE }
        }
        tapRow(playlist.findViewById(R.id.rvPlaylistPlayer), "Second half")
        waitFor({ "the second half playing, loaded $loaded, playing ${player.player.isPlaying}" }) {
            // The last recorded load must be chapter 2 of stream 301, and the player must be
            // playing it.
            true.takeIf { loaded.lastOrNull()?.contains("/stream/301/2/") == true && player.player.isPlaying }
        }
    }

    /**
     * Safe casts keep the block returning null until the container's first child is the
     * PlayerUISport view, so a different control layout is never used.
     */
    private fun controls(page: View, button: Int): View = waitFor("the sport controls inflated") {
        (page.findViewById<ViewGroup>(R.id.frameUIContainer)?.getChildAt(0) as? ViewGroup)
            ?.takeIf { it.javaClass.simpleName == "PlayerUISport" }?.findViewById<View>(button)
    }

    /**
     * Both close tests share this path and differ only in the button that is tapped.
     */
    private fun tapAndExpectClosed(button: Int) {
        val activity: MainScreenActivity = MainHost.open()
        // The screen gets menu "3" and title "301" in its bundle, the same title the playlist test
        // reaches from home.
        activity.showScreen("SPORT_FULLSCREEN", Bundle().apply { putString("MENU_ID", "3"); putString("DATA", "301") })
        val page = screen(activity, "SPORT_FULLSCREEN").requireView()
        controls(page, button).performClick()
        // isAdded != true passes whether the fragment was removed from the manager or only
        // detached.
        waitFor("the sport player closed") {
            true.takeIf { activity.supportFragmentManager.findFragmentByTag("SPORT_FULLSCREEN")?.isAdded != true }
        }
    }
}
