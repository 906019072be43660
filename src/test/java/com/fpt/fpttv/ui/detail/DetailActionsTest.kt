/*
 * Drives the detail page through user actions and checks them both on screen and on the stub
 * server. Each test reaches its title through open(), which goes back out of any showing detail,
 * selects the home tab, taps the title in a home row and waits until the detail shows that title.
 * Every wait goes through waitFor, which gets a non-null value only once its condition holds, so
 * conditions are written as takeIf chains. The stub server keeps package, follow and bookmark
 * state, so a test that changes it puts it back or undoes it before it ends.
 */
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
 * What a user does on a title's detail: a paid title on an unpaid account, following a
 * running series, skipping an intro, picking audio and subtitles, resuming where playback stopped
 * and the full list of related titles. Each opens its title from a home row, signed in on the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class DetailActionsTest {

    /** Unpaid: the package notice and no playback; once the account holds the package, it plays. */
    @Test
    fun paidTitleShowsThePackageNoticeUntilTheAccountHoldsThePackage() {
        // Steel Rain is opened while the account holds no package, so the detail must refuse to
        // play it.
        val (activity, detail) = open("New movies", "Steel Rain")
        // The notice counts only when the overlay is visible and carries the register-on-the-box
        // message, so an overlay that shows some other message does not pass.
        val notice = waitFor("the package notice") {
            detail.requireView().findViewById<CustomOverlapPlayerView>(R.id.overlapPlayerView)
                ?.takeIf { it.visibility == View.VISIBLE && it.noticeMessage == activity.getString(R.string.register_on_the_box_to_watch_the_movie) }
        }
        // Idling a further second lets any delayed playback start before the checks, so a player
        // that starts late still fails here.
        MainHost.idle(1000)
        assertEquals(View.VISIBLE, notice.visibility)
        assertFalse(detail.player!!.isPlaying())
        assertEquals("", detail.detailUrl)

        // Package "157" is set for the test phone number; the same title opened again must now get
        // its stream.
        stub.server.Main.setPackage(MainHost.PHONE, "157")
        // The finally block sets the package back to "0" even when an assertion fails, so later
        // tests start on an unpaid account.
        try {
            // No host is passed, so open() gets its activity from MainHost.open() and backs out of
            // any detail that is still showing before it taps the row again.
            val (_, paid) = open("New movies", "Steel Rain")
            // The stream URL holding "/stream/104/" shows that the title's own stream was handed
            // to the detail.
            waitFor("the title's stream") { paid.detailUrl.takeIf { it.contains("/stream/104/") } }
            assertFalse(paid.requireView().findViewById<CustomOverlapPlayerView>(R.id.overlapPlayerView).visibility == View.VISIBLE)
        } finally {
            stub.server.Main.setPackage(MainHost.PHONE, "0")
        }
    }

    /** A running series can be followed and unfollowed; the follow shows in the profile's follows. */
    @Test
    fun runningSeriesIsFollowedAndUnfollowedFromItsDetail() {
        // Street Food Tour is a running series, so its detail offers the follow button.
        val (activity, detail) = open("Top rated", "Street Food Tour")
        // The button is tapped only once it is visible and enabled, since a tap on a disabled
        // button does nothing.
        val follow = waitFor("the follow button enabled") {
            detail.requireView().findViewById<View>(R.id.btnFollow)?.takeIf { it.visibility == View.VISIBLE && it.isEnabled }
        }
        follow.performClick()
        // The follow is checked on the stub server through followed(), not on screen, so the test
        // proves the request was sent.
        waitFor("the stand-in's follow") { true.takeIf { followed() } }

        // Back closes the detail, and idling lets the transition settle before the navigation tab
        // is selected.
        activity.onBackPressed()
        MainHost.idle(500)
        // Selecting the fifth navigation tab brings up the ProfileFragment, whose menu list is
        // searched next.
        activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tlNavigation).getTabAt(4)!!.select()
        val menu = waitFor("profile hub") {
            activity.supportFragmentManager.fragments.firstOrNull { it is com.fpt.fpttv.ui.profile.ProfileFragment && it.view != null }
        }.requireView().findViewById<RecyclerView>(R.id.rvProfileMenu)
        // The menu row is found by its localized follow title, so the test does not depend on
        // where that row sits in the menu.
        MainHost.tapRow(menu, activity.getString(R.string.favorite_tab_follow_title))
        val follows = screen(activity, "FOLLOW_SCREEN")
        // The follows screen has tabs, and titles are on the second one (index 1).
        waitFor("the titles tab") {
            follows.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabFavorite)?.getTabAt(1)
        }.select()
        waitFor("Street Food Tour in the follows") {
            // Each tab has its own FollowFragment; index 1 matches the titles tab selected above,
            // and its list data is read for the title names.
            follows.childFragmentManager.fragments.filterIsInstance<com.fpt.fpttv.ui.profile.FollowFragment>().getOrNull(1)?.view
                ?.findViewById<RecyclerView>(R.id.rvFavorite)?.let { (it.adapter as com.fpt.fpttv.classes.base.BaseRVAdapter<*>).listData }
                ?.filterIsInstance<com.fpt.fpttv.data.model.profile.FavoriteItem>()?.map { it.title }?.takeIf { "Street Food Tour" in it }
        }

        activity.onBackPressed()
        // The same activity is passed in so the second detail opens in the session that made the
        // follow.
        val (_, again) = open("Top rated", "Street Food Tour", activity)
        waitFor("the follow button enabled") {
            // The wait also requires isFollowedVOD, so the tap that follows is known to unfollow
            // rather than follow again.
            again.requireView().findViewById<View>(R.id.btnFollow)?.takeIf { it.isEnabled && again.isFollowedVOD }
        }.performClick()
        waitFor("the stand-in's follow removed") { true.takeIf { !followed() } }
    }

    /** The intro's skip control shows its word while the intro plays and skips to its end. */
    @Test
    fun skipIntroShowsInTheIntroAndSkipsToItsEnd() {
        // This episode is used because the skip-intro control shows for it.
        val (_, detail) = open("New movies", "Family Kitchen (Season 1)")
        // mDuration above zero means the source has loaded, so a seek now is not lost.
        val player = waitFor("the episode loaded") { detail.player?.takeIf { it.mDuration > 0 } }
        // seekedValue is given in milliseconds here while currentTime is read in seconds, so
        // 20_000.0 places playback 20 seconds in, inside the intro.
        player.playerUI.sendAction(PlayerUIEvent.SEEK.apply { seekedValue = 20_000.0 })
        player.player.play()
        val skip = waitFor("the skip-intro control") {
            player.playerUI.findViewById<TextView>(R.id.tvTOCSkipIntro)?.takeIf { it.visibility == View.VISIBLE }
        }
        // The control's text must be the localized skip word.
        assertEquals(detail.getString(R.string.skip), skip.text.toString())
        skip.performClick()
        // Playback at 90 seconds or later means the skip jumped to the intro's end instead of just
        // resuming.
        waitFor("playback after the intro") { player.player.currentTime.takeIf { it >= 90.0 } }
    }

    /** The settings panel lists the stream's two audio renditions and two subtitles; picking one switches the player. */
    @Test
    fun settingsPanelSwitchesAudioAndSubtitles() {
        // Paper Cranes is used because its stream has two audio renditions and two subtitles.
        val (_, detail) = open("New movies", "Paper Cranes")
        val player = waitFor("the title loaded") { detail.player?.takeIf { it.mDuration > 0 } }
        // The settings button shows only after the title has loaded, so it is awaited before the
        // tap.
        waitFor("the settings button") { player.playerUI.findViewById<View>(R.id.ivMoreSetting)?.takeIf { it.visibility == View.VISIBLE } }.performClick()
        val settings = detail.requireView().findViewById<View>(R.id.playerUISettingPortrait)
        // Each group is used only once it has both renditions as children, because a panel that is
        // still filling would have fewer.
        val sounds = waitFor("two audio tracks") { settings.findViewById<RadioGroup>(R.id.radGroupSoundPortrait)?.takeIf { it.childCount == 2 } }
        val subtitles = waitFor("two subtitles") { settings.findViewById<RadioGroup>(R.id.radGroupSubtitlePortrait)?.takeIf { it.childCount == 2 } }

        // Child 1 is the second rendition; the player's selected audio language must turn to "en".
        sounds.getChildAt(1).performClick()
        waitFor("English audio") { player.player.audio?.takeIf { it.language == "en" } }
        // Subtitles are checked the same way, through the player's selected subtitle track.
        subtitles.getChildAt(1).performClick()
        waitFor("English subtitles") { player.player.subtitle?.takeIf { it.language == "en" } }
    }

    /** Seeking forward and pausing saves that position; opening the title again starts there. */
    @Test
    fun reopenedTitleResumesWherePlaybackStopped() {
        // Resuming is checked by stopping at a known position, leaving the detail, reading the
        // bookmark and opening the title again.
        val (activity, detail) = open("New movies", "Paper Cranes")
        val player = waitFor("the title loaded") { detail.player?.takeIf { it.mDuration > 0 } }
        // Playback is started only if it has not started on its own, so play() is not called on a
        // title that is already playing.
        if (!player.isPlaying()) player.player.play()
        waitFor("playing") { true.takeIf { player.isPlaying() } }
        // 94_000.0 milliseconds puts playback at 94 seconds, which the next wait checks in
        // seconds.
        player.playerUI.sendAction(PlayerUIEvent.SEEK.apply { seekedValue = 94_000.0 })
        waitFor("playing on from 94 s") { true.takeIf { player.isPlaying() && player.player.currentTime >= 94.0 } }
        // Pausing with the play/pause control, as a user does, fixes the position that the
        // bookmark must hold.
        player.playerUI.findViewById<View>(R.id.ivPlayPause).performClick()
        waitFor("paused") { true.takeIf { !player.isPlaying() } }
        // The stopped position is cut to whole seconds, to match the whole-second bookmark the
        // stub server returns.
        val stopped = player.player.currentTime.toInt()
        // The user leaves the detail with back; the bookmark holds where playback stopped.
        activity.onBackPressed()
        // isAdded != true holds both when the tag finds no fragment and when it finds one that is
        // no longer added.
        waitFor("the detail closed") { true.takeIf { activity.supportFragmentManager.findFragmentByTag("DETAIL_SCREEN")?.isAdded != true } }
        // Three seconds of idling leave time for the bookmark to be saved before it is read.
        MainHost.idle(3000)
        // The bookmark is read straight from the stub server with the same menu and movie ids the
        // detail uses for Paper Cranes.
        val saved = MainHost.call("POST", "content/v3.0/vi/get_bookmark", JSONObject().put("menu_id", "2").put("movie_id", "103").put("chapter_id", "0"))
            .getJSONObject("data").getString("time_in_played").toInt()
        // A two-second delta allows for rounding and for playback running on briefly; with a stop
        // at 95 s, a bookmark from 93 to 97 passes.
        assertEquals("bookmark $saved, stopped at $stopped", stopped.toDouble(), saved.toDouble(), 2.0)

        // Opened again from its home row, the title starts there.
        val home = activity.supportFragmentManager.fragments.first { it is HomeFragment2 && it.view != null }
        tapRowIn(home.requireView().findViewById(R.id.rvHomeSection2), "New movies", R.id.rvHomeListSection2, "Paper Cranes")
        val again = screen(activity, "DETAIL_SCREEN") as DetailVODFragment
        // The wait needs a bookmark above zero and a current time above zero, so the resume seek
        // has happened before the position is compared.
        val resumed = waitFor("the title loaded again") { again.player?.takeIf { again.timeBookMark > 0 && it.mDuration > 0 && it.player.currentTime > 0 } }
        // The page's bookmark must equal the one on the stub server, and playback must start
        // within two seconds of where it stopped.
        assertEquals(saved, again.timeBookMark)
        assertEquals("started at ${resumed.player.currentTime}", stopped.toDouble(), resumed.player.currentTime, 2.0)
    }

    /** A related section's more control opens the full list of related titles. */
    @Test
    fun relatedSectionsMoreControlListsTheRelatedTitles() {
        // Family Kitchen (Season 1) has a related section that holds Season 2.
        val (activity, detail) = open("New movies", "Family Kitchen (Season 1)")
        val related = detail.requireView().findViewById<View>(R.id.lLayoutRelatedVideoSection)
        waitFor("the related section's titles") {
            // The more control is tapped only after the section has items, since the full list is
            // built from what the section loaded.
            related.findViewById<RecyclerView>(R.id.rvSectionItems)?.adapter?.itemCount?.takeIf { it > 0 }
        }
        related.findViewById<View>(R.id.ivSectionLoadMore).performClick()
        // The DETAIL_ALL_ITEM screen lists the related titles; titleOf reads a name from whatever
        // item type the adapter holds.
        val all = screen(activity, "DETAIL_ALL_ITEM").requireView().findViewById<RecyclerView>(R.id.rvGeneralAllItem2)
        waitFor("the related titles") {
            (all.adapter as? com.fpt.fpttv.classes.base.BindableAdapter<*>)?.getListData()?.map { MainHost.titleOf(it) }
                ?.takeIf { "Family Kitchen (Season 2)" in it }
        }
    }

    /**
     * The follow state is read from the stub server, which returns is_follow as the string "1"
     * when the title is followed.
     */
    private fun followed(): Boolean =
        MainHost.call("GET", "content/v3.0/vi/check_follow/6/501").getJSONObject("data").getString("is_follow") == "1"

    /**
     * Returns the host activity and the opened detail; host lets a test reuse the activity it
     * already has, and without it MainHost.open() supplies one.
     */
    private fun open(row: String, title: String, host: MainScreenActivity? = null): Pair<MainScreenActivity, DetailVODFragment> {
        val activity = host ?: MainHost.open()
        // A detail that is still showing is closed first, so the detail found below is the new one
        // and not the old one.
        activity.supportFragmentManager.findFragmentByTag("DETAIL_SCREEN")?.let { activity.onBackPressed(); MainHost.idle(500) }
        // Tab 0 is selected so the home fragment, and its rows, are the ones on screen.
        activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tlNavigation).getTabAt(0)!!.select()
        val home = waitFor("home") {
            activity.supportFragmentManager.fragments.firstOrNull { it is HomeFragment2 && it.view != null }
        }
        tapRowIn(home.requireView().findViewById(R.id.rvHomeSection2), row, R.id.rvHomeListSection2, title)
        val detail = screen(activity, "DETAIL_SCREEN") as DetailVODFragment
        // The detail counts as open only once its title view shows the requested title, because
        // the fragment appears before its data is bound.
        waitFor("detail of $title") {
            detail.requireView().findViewById<TextView>(R.id.titleMovie).text.toString().takeIf { it == title }
        }
        return activity to detail
    }
}
