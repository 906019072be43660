/*
 * Opens the VOD detail screen and the screens reached from it, and checks what an unpaid account
 * sees there. Most tests go through openFromHome(), which taps a title in a home row and waits
 * until the detail's title view shows it; others open a screen directly with showScreen() or
 * through a deep link. Player checks add a source-loaded listener and watch the URLs it records,
 * so a new load of the same stream can be told apart from playback going on. Waits go through
 * waitFor, whose messages can be built lazily to show the player's state when a wait fails.
 */
package com.fpt.fpttv.ui.detail

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.view.BoxSelectDialog
import com.fpt.fpttv.data.model.entity.ChapterItem
import com.fpt.fpttv.data.model.entity.TrailerItem
import com.fpt.fpttv.ui.MainHost
import com.fpt.fpttv.ui.MainHost.screen
import com.fpt.fpttv.ui.MainHost.tapRow
import com.fpt.fpttv.ui.MainHost.tapRowIn
import com.fpt.fpttv.ui.MainHost.waitFor
import com.fpt.fpttv.ui.homemenu.HomeFragment2
import com.fpt.fpttv.ui.main.MainScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vn.belvelin.truyenhinh.foxy.R

/**
 * The VOD detail screen, opened as a user opens it: a title tapped in a home row, signed
 * in on the backend stand-in. The account is unpaid; the detail still shows what the title is.
 */
@RunWith(RobolectricTestRunner::class)
class DetailScreenTest {

    /**
     * Family Kitchen (Season 1) must show its four episodes, in order, in the chapter list.
     */
    @Test
    fun homeTitleOpensItsDetailWithItsChapters() {
        val detail = openFamilyKitchen()
        // The adapter's element type is erased at run time, so the cast is unchecked and only the
        // mapped names prove what it holds.
        @Suppress("UNCHECKED_CAST")
        val chapters = detail.requireView().findViewById<RecyclerView>(R.id.rvChapter).adapter as BindableAdapter<ChapterItem>
        assertEquals(listOf("Episode 1", "Episode 2", "Episode 3", "Episode 4"), chapters.getListData().map { it.name })
    }

    /** The player's cast button offers the account's boxes; picking one pushes the title to it through the stand-in. */
    @Test
    fun castButtonPushesTheTitleToThePickedBox() {
        // The cast gives access to customSnackBar, where the app shows the push result.
        val detail = openFamilyKitchen() as DetailVODFragment
        val cast = waitFor("the cast button shown") {
            detail.requireView().findViewById<View>(R.id.ivCast)?.takeIf { it.visibility == View.VISIBLE }
        }
        cast.performClick()
        // The box picker is a child dialog under the "Dialog" tag; it is used once the click has
        // added it.
        val dialog = waitFor("the box list") { detail.childFragmentManager.findFragmentByTag("Dialog") as? BoxSelectDialog }
        // Row 0 is the box 'Living room', the name the success message is formatted with below.
        MainHost.tap(waitFor("the box 'Living room'") { dialog.boxList?.let { MainHost.holderView(it, 0) } })
        // Only a recorded push for that box counts, and it must have 201 as a field on its own;
        // the space added to the entry lets 201 match at its end too.
        waitFor("the push recorded") { stub.server.Main.pushes().firstOrNull { it.startsWith("001A2B3C4D5E:") && " 201 " in "$it " } }
        // The expected text is the localized success message with the box name put in its
        // placeholder.
        val shown = detail.getString(R.string.cast2tv_success).format("Living room")
        waitFor("the app's result") {
            (detail.customSnackBar?.view as? android.view.ViewGroup)?.getChildAt(0)?.let { it as? TextView }?.takeIf { it.text == shown }
        }
    }

    /** The trailer player's close button leaves fullscreen, which closes the trailer. */
    @Test
    fun closeButtonClosesTheTrailer() {
        val activity = MainHost.open()
        // The trailer screen is opened straight away with the bundle its fragment reads, not
        // through a detail page.
        activity.showScreen("TRAILER_FULLSCREEN", Bundle().apply {
            putString("MENU_ID", "2")
            putString("DATA", "102")
            putParcelable("TRAILER_DATA", TrailerItem("0", "Night Harbour", "1", "", "", true))
        })
        val page = screen(activity, "TRAILER_FULLSCREEN").requireView()
        waitFor("the trailer's close button") {
            page.findViewById<View>(R.id.ivPlayerClose)?.takeIf { it.visibility == View.VISIBLE }
        }.performClick()
        // The close button only leaves fullscreen; the trailer counts as closed once its fragment
        // is no longer added.
        waitFor("the trailer closed") {
            true.takeIf { activity.supportFragmentManager.findFragmentByTag("TRAILER_FULLSCREEN")?.isAdded != true }
        }
    }

    /** Back leaves a detail opened from a home row. */
    @Test
    fun backLeavesTheDetail() {
        val activity = openFamilyKitchen().requireActivity()
        activity.onBackPressed()
        waitFor("the detail closed") {
            true.takeIf { activity.supportFragmentManager.findFragmentByTag("DETAIL_SCREEN")?.isAdded != true }
        }
    }

    /** Kids and entertainment links open their titles, each under the menu the app gives it. */
    @Test
    fun kidsAndEntertainmentLinksOpenTheirTitles() {
        val activity = MainHost.open()
        // Each link must open its own title on the detail screen, one after the other in the same
        // activity.
        for ((link, title) in listOf("ftv://kids/601" to "Little Robots", "ftv://entertainments/501" to "Street Food Tour")) {
            MainHost.openLink(activity, link)
            waitFor("the detail of $title") {
                screen(activity, "DETAIL_SCREEN").requireView().findViewById<TextView>(R.id.titleMovie).text.toString().takeIf { it == title }
            }
        }
    }

    /**
     * A related title tapped on a detail page plays that title's trailer under its name, and the
     * trailer's next button plays it again from the start.
     */
    @Test
    fun relatedTitlesTrailerPlaysAndItsNextButtonReplaysIt() {
        val activity = MainHost.open()
        // Paper Cranes is opened first, and its related section provides the title that is tapped.
        val detail = openFromHome(activity, "Paper Cranes")
        val related = waitFor("the related videos") {
            detail.requireView().findViewById<View>(R.id.lLayoutRelatedVideoSection)
                .findViewById<RecyclerView>(R.id.rvSectionItems)?.takeIf { it.adapter != null }
        }
        // Tapping a related title opens that title's trailer fullscreen instead of its detail.
        tapRow(related, "The Long Road")

        val trailer = screen(activity, "TRAILER_FULLSCREEN") as TrailerPlayerFragment
        val player = trailer.player!!
        val loaded = mutableListOf<String>()
        // Each loaded source URL is recorded, so the replay shows up as a new load even though the
        // URL stays the same.
        player.player.addEventListener(OnSourceLoadedListener { loaded += it.sourceItem.url })
        waitFor("the trailer's title") { player.playerUI._videoTitle.value?.takeIf { it == "The Long Road" } }
        // The Long Road is title 101 on the stand-in; Paper Cranes is 103.
        waitFor({ "The Long Road's trailer playing: ${player.currentSrc}, playing ${player.player.isPlaying}" }) { player.currentSrc.takeIf { player.player.isPlaying && "/stream/101/" in it } }

        // Seeking to 60 seconds lets the replay be told apart: after the next button, playback
        // must be under 30 seconds.
        player.player.seek(60.0)
        // Only loads after this count is taken count as the replay.
        val loadsBefore = loaded.size
        waitFor("the trailer's next button") {
            (player.playerUI.findViewById<ViewGroup>(R.id.frameUIContainer).getChildAt(0) as ViewGroup).findViewById<View>(R.id.tvNextChapter)
        }.performClick()
        waitFor({ "the trailer played again: loaded $loaded, playing ${player.player.isPlaying} at ${player.player.currentTime}" }) {
            // A replay needs a new load of stream 101 that is playing close to its start; with
            // loadsBefore at 1, a second load at 4 seconds passes.
            true.takeIf { loaded.size > loadsBefore && "/stream/101/" in loaded.last() && player.player.isPlaying && player.player.currentTime < 30 }
        }
    }

    /**
     * A live event that has not started (the stand-in's Comedy Night starts 50 minutes after the
     * stand-in) opens from home without a crash and shows its start time and, within its last
     * hour, the countdown over the player, which plays nothing yet.
     */
    @Test
    fun eventNotStartedShowsItsCountdown() {
        val activity = MainHost.open()
        // Comedy Night is in the "Live shows" row, not in the default row.
        val detail = openFromHome(activity, "Comedy Night", "Live shows")
        // The overlay covers the player while the event has not started.
        val overlay = waitFor("the event's overlay") {
            detail.requireView().findViewById<View>(R.id.overlapPlayerView)?.takeIf { it.visibility == View.VISIBLE }
        }
        waitFor("the countdown") {
            // The countdown counts only when its text is set and its layout is visible, which the
            // overlay does within the last hour before the start.
            overlay.findViewById<TextView>(R.id.tvTimeCountdown).text.toString()
                .takeIf { it.isNotEmpty() && overlay.findViewById<View>(R.id.layoutCountdown).visibility == View.VISIBLE }
        }
        assertEquals(View.VISIBLE, detail.requireView().findViewById<View>(R.id.ratingMovie).visibility)
        // Comparing the nullable isPlaying with false also fails when there is no player, so the
        // player must exist and be idle.
        assertEquals(false, (detail as DetailVODFragment).player?.player?.isPlaying)
    }

    private fun openFamilyKitchen() = openFromHome(MainHost.open(), "Family Kitchen (Season 1)")

    /**
     * Returns the detail as a plain Fragment, which callers cast when they need
     * DetailVODFragment's members.
     */
    private fun openFromHome(activity: MainScreenActivity, title: String, row: String = "New movies"): androidx.fragment.app.Fragment {
        val home = waitFor("home") {
            activity.supportFragmentManager.fragments.firstOrNull { it is HomeFragment2 && it.view != null }
        }
        tapRowIn(home.requireView().findViewById(R.id.rvHomeSection2), row, R.id.rvHomeListSection2, title)

        val detail = screen(activity, "DETAIL_SCREEN")
        waitFor("detail title") {
            detail.requireView().findViewById<TextView>(R.id.titleMovie).text.toString().takeIf { it == title }
        }
        return detail
    }
}
