/*
 * Drives the IPTV tab and its sub-screens under Robolectric. One test builds each listed fragment
 * by class name, puts it in a fresh AppCompatActivity and looks for one view. The other tests open
 * the main activity through MainHost, reach the tab with openTab, and act on its rows, dialogs,
 * rewind button, search screen and expanded-list screen. Playback is judged by recording each
 * source URL the player loads, then polling until the last URL has the expected path while the
 * player is playing.
 */
package com.fpt.fpttv.ui.iptv

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.data.model.entity.ScheduleStatus
import com.fpt.fpttv.ui.MainHost
import com.fpt.fpttv.ui.MainHost.screen
import com.fpt.fpttv.ui.MainHost.tapRow
import com.fpt.fpttv.ui.MainHost.waitFor
import com.fpt.fpttv.ui.main.MainScreenActivity
import com.fpt.fpttv.ui.StandIn
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertNotNull
import kotlin.math.abs
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import vn.belvelin.truyenhinh.foxy.R

/**
 * Each IPTV, notification and debug screen inflates its layout with its fragment in an activity.
 * Fragments are named by class name, so this compiles while they are outside the build; it is
 * run with the manifest's Application.
 */
@RunWith(RobolectricTestRunner::class)
class IPTVAndNotificationScreensTest {

    @Before
    fun setUp() {
        StandIn.ensure()
    }

    @Test
    fun screensInflateWithTheirFragments() {
        // A linked map keeps the listed order, so screens are inflated and reported in that order;
        // each fragment class name maps to one view its layout must contain.
        val screens = linkedMapOf(
            "com.fpt.fpttv.ui.iptv.IPTVFragmentv3" to R.id.rvSchedule,
            "com.fpt.fpttv.ui.iptv.SearchIPTVChannels" to R.id.groupChannelSearch,
            "com.fpt.fpttv.ui.iptv.IPTVExpandFilterList" to R.id.rvFavorite,
            "com.fpt.fpttv.ui.notification.NotificationListFragment" to R.id.rvNotification,
            "com.fpt.fpttv.ui.notification.NotificationDetailFragment" to R.id.tvContent,
            "com.fpt.fpttv.ui.testpip.TestFCMFragment" to R.id.etTopic,
            "com.fpt.fpttv.ui.testpip.TestLogFragment" to R.id.btnFilter,
            "com.fpt.fpttv.ui.testpip.DetailLogDebugFragment" to R.id.rvDetailLog
        )
        for ((name, viewId) in screens) {
            // Each fragment gets a new activity, so no earlier fragment is left in the content
            // container.
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            activity.setTheme(R.style.AppTheme)
            // The class needs a no-argument constructor; without one this line throws and the test
            // fails.
            val fragment = Class.forName(name).getDeclaredConstructor().newInstance() as Fragment
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, name).commitNow()
            // Running the main looper's pending tasks lets work the fragment posted while creating
            // its view finish before the lookup.
            shadowOf(Looper.getMainLooper()).idle()
            // The class name is the assertion message, so a failure names the screen whose view
            // was missing.
            assertNotNull(name, fragment.requireView().findViewById(viewId))
        }
    }

    /** The IPTV tab plays its channel with the TV controls, whose list button opens the landscape channel list. */
    @Test
    fun tvControlsListButtonOpensTheChannelList() {
        val tab = openTab(MainHost.open()).requireView()
        // The first child of the player's UI container is accepted only when its class's simple
        // name is PlayerUITV; that child's tvChapter view is the one clicked.
        waitFor("the TV controls inflated") {
            (tab.findViewById<ViewGroup>(R.id.frameUIContainer)?.getChildAt(0) as? ViewGroup)
                ?.takeIf { it.javaClass.simpleName == "PlayerUITV" }?.findViewById<View>(R.id.tvChapter)
        }.performClick()
        waitFor("the channel list shown") {
            tab.findViewById<View>(R.id.containerLandScape).takeIf { it.visibility == View.VISIBLE }
        }
    }

    /**
     * A channel tapped in the list plays; so does a past programme inside the channel's time-shift
     * window (yesterday's, picked through the day dialog, lies inside News One's 72 hours).
     */
    @Test
    fun tappedChannelAndPastProgrammePlay() {
        val tv = openTab(MainHost.open())
        val tab = tv.requireView()
        val player = tv.player!!.player
        val loaded = mutableListOf<String>()
        // Every loaded source URL is appended in order, so the last entry is the stream loaded
        // most recently.
        player.addEventListener(OnSourceLoadedListener { loaded += it.sourceItem.url })
        fun playing(part: String) = waitFor({ "$part playing, loaded $loaded, playing ${player.isPlaying}, mode ${tv.tvViewModel.playerMode}" }) {
            // Only the last loaded URL counts, so an earlier stream on the same path cannot
            // satisfy a later wait.
            true.takeIf { loaded.lastOrNull()?.contains(part) == true && player.isPlaying }
        }
        // Fun TV plays first, so the switch to News One must load a new URL before the next wait
        // passes.
        tapRow(tab.findViewById(R.id.rvChannel), "Fun TV")
        playing("/live/ch3/index")
        tapRow(tab.findViewById(R.id.rvChannel), "News One")
        playing("/live/ch1/index")

        tab.findViewById<View>(R.id.tvTimeSelect).performClick()
        val days = waitFor("the day dialog") { tv.timeSelectDialog?.scheduleList?.takeIf { it.adapter != null } }
        // The day list's row at position 5 is tapped, and the wait below confirms which day was
        // loaded from the times and status of its programmes.
        MainHost.tap(MainHost.holderView(days, 5)!!)
        val schedule = tab.findViewById<RecyclerView>(R.id.rvSchedule)
        waitFor("yesterday's schedule") {
            // Yesterday's first programme began more than a day ago.
            (schedule.adapter as IPTVScheduleAdapter).getListData().firstOrNull()
                ?.takeIf { it.dateTime.time < java.util.Date().time - 86_400_000 && it.status == ScheduleStatus.HISTORY }
        }
        tapRow(schedule, "Morning News")
        playing("/live/ch1/timeshift/")
        // It plays from its start (the time-shift stream ends now), and stays the one marked playing.
        val morning = (schedule.adapter as IPTVScheduleAdapter).getListData().first { it.title == "Morning News" }.dateTime.time
        waitFor({ "Morning News from its start, playing ${(schedule.adapter as IPTVScheduleAdapter).getListData().filter { it.playing }}" }) {
            // The wall-clock time being played is now minus the seconds left to the stream's end.
            // With maxDuration 3600 and currentTime 0, that is an hour ago, and it must lie within
            // 120 000 ms of Morning News's start.
            val at = java.util.Date().time - ((tv.player!!.maxDuration - tv.player!!.currentTime) * 1000).toLong()
            // single throws if no row is marked playing, or more than one.
            true.takeIf { abs(at - morning) < 120_000 && (schedule.adapter as IPTVScheduleAdapter).getListData().single { it.playing }.title == "Morning News" }
        }
    }

    /** A TV link without a channel opens the IPTV tab. */
    @Test
    fun tvLinkWithoutAChannelOpensTheIPTVTab() {
        val activity = MainHost.open()
        MainHost.openLink(activity, "ftv://tv")
        waitFor("the IPTV tab selected") {
            // Position 2 is the same tab index that openTab selects for the IPTV tab.
            true.takeIf { activity.findViewById<TabLayout>(R.id.tlNavigation).selectedTabPosition == 2 }
        }
    }

    /** Two rewind taps on a live channel replay its time-shift stream from 30 seconds before now. */
    @Test
    fun rewindOnALiveChannelReplaysItsTimeShift() {
        val tv = openTab(MainHost.open())
        val tab = tv.requireView()
        val loaded = mutableListOf<String>()
        tv.player!!.player.addEventListener(OnSourceLoadedListener { loaded += it.sourceItem.url })
        tapRow(tab.findViewById(R.id.rvChannel), "News One")
        val rewind = waitFor({ "News One live with its rewind, loaded $loaded" }) {
            // The rewind button is taken only once News One's live stream is the latest load and
            // the button is visible, so both clicks reach a live channel.
            tab.findViewById<View>(R.id.ivRewind).takeIf { loaded.lastOrNull()?.contains("/live/ch1/index") == true && it.visibility == View.VISIBLE }
        }
        rewind.performClick()
        rewind.performClick()
        waitFor({ "the time-shift stream 30 s back, loaded $loaded, mode ${tv.tvViewModel.playerMode}, at ${tv.player!!.currentTime} of ${tv.player!!.maxDuration}" }) {
            true.takeIf {
                // Besides the mode and the time-shift URL, the seconds left to the stream's end
                // must be within 5 of 30: maxDuration 600 with currentTime 571 gives 29 and
                // passes.
                tv.tvViewModel.playerMode == PlayerMode.TIME_SHIFT && loaded.lastOrNull()?.contains("/live/ch1/timeshift/") == true &&
                    tv.player!!.player.isPlaying && abs(tv.player!!.maxDuration - tv.player!!.currentTime - 30) < 5
            }
        }
    }

    /**
     * After a category is picked in the filter dialog and a day in the day dialog, the search
     * screen opens each time, suggests as the user types, and shows what it found without the
     * "nothing found" text; the expanded channel list opens each time with the picked category's
     * channels.
     */
    @Test
    fun channelSearchAndExpandedListOpenEachTime() {
        val activity = MainHost.open()
        val tv = openTab(activity)
        val tab = tv.requireView()
        tab.findViewById<View>(R.id.tvChannelSelect).performClick()
        val filter = waitFor("the filter dialog") { tv.filterCategoryDialog?.view }
        // Rows: the app's "all channels", then the stand-in's All channels, News, Entertainment, Sport.
        MainHost.tap(MainHost.holderView(filter.findViewById(R.id.rvCategory), 4)!!)
        filter.findViewById<View>(R.id.btnCloseDialog).performClick()
        tab.findViewById<View>(R.id.tvTimeSelect).performClick()
        val days = waitFor("the day dialog") { tv.timeSelectDialog?.scheduleList?.takeIf { it.adapter != null } }
        MainHost.tap(MainHost.holderView(days, 5)!!)
        waitFor("the day dialog closed") { true.takeIf { tv.timeSelectDialog?.isAdded != true } }

        // A tab button is clicked only once no fragment sits in subScreenContainer, so a
        // sub-screen closed with its back button is really gone before the next one is opened.
        fun tapOnTheTab(button: Int) = waitFor("the tab on top") {
            tab.findViewById<View>(button).takeIf { activity.supportFragmentManager.findFragmentById(R.id.subScreenContainer) == null }
        }.performClick()
        tapOnTheTab(R.id.btnSearchIPTV)
        val search = screen(activity, "IPTV_SEARCH_FRAGMENT").requireView()
        val field = search.findViewById<EditText>(R.id.txtSearch)
        // Each setText is one letter longer than the last, so the field's listeners get a sequence
        // of edits ending on "sport", as typing would produce.
        for (typed in listOf("s", "sp", "spo", "spor", "sport")) field.setText(typed)
        val suggestions = search.findViewById<RecyclerView>(R.id.rvIPTVSuggestion)
        waitFor("suggestions") { MainHost.holderView(suggestions, 0)?.takeIf { suggestions.isShown } }
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val channels = search.findViewById<RecyclerView>(R.id.rv_searchKey)
        val programmes = search.findViewById<RecyclerView>(R.id.rv_searchTimeShiftKey)
        waitFor("1 channel and 15 programmes shown") {
            true.takeIf {
                (channels.adapter as BindableAdapter<*>).getListData().size == 1 && channels.isShown &&
                    (programmes.adapter as BindableAdapter<*>).getListData().size == 15 && programmes.isShown &&
                    !search.findViewById<View>(R.id.tvEmptyList).isShown
            }
        }
        search.findViewById<View>(R.id.btnBack).performClick()
        // Opened again, a search with no match says so.
        tapOnTheTab(R.id.btnSearchIPTV)
        val again = screen(activity, "IPTV_SEARCH_FRAGMENT").requireView()
        again.findViewById<EditText>(R.id.txtSearch).apply {
            // The last autocomplete answer is kept so the wait below can tell a new answer from it
            // by reference.
            val answered = tv.tvViewModel.listAutoComplete.value
            setText("zzz")
            // Sent once the typed word's suggestions are in, as a user's would be: a late answer hides the no-match text.
            waitFor("the suggestions for zzz") { tv.tvViewModel.listAutoComplete.value?.takeIf { it !== answered } }
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        waitFor("the no-match text") { again.findViewById<View>(R.id.tvEmptyList).takeIf { it.isShown } }
        again.findViewById<View>(R.id.btnBack).performClick()

        repeat(2) {
            tapOnTheTab(R.id.btnExpandChannel)
            val list = screen(activity, "IPTV_EXPAND_FILTER_LIST").requireView()
            val grid = list.findViewById<RecyclerView>(R.id.rvFavorite)
            waitFor("the Sport channels in the expanded list") {
                true.takeIf {
                    (grid.adapter as BindableAdapter<*>).getListData().map { MainHost.titleOf(it) } == listOf("Sport Plus", "Arena") &&
                        MainHost.holderView(grid, 1) != null && list.findViewById<TextView>(R.id.tvTitleTop).text.toString() == "Sport"
                }
            }
            list.findViewById<View>(R.id.btnBack).performClick()
        }
    }

    /**
     * Selects page 2 of the main activity and returns the IPTV fragment once it is attached with a
     * view; the nullable cast lets the wait keep polling while no such fragment exists.
     */
    private fun openTab(activity: MainScreenActivity): IPTVFragmentv3 {
        activity.selectPage(2)
        return waitFor("the IPTV tab") {
            activity.supportFragmentManager.fragments.firstOrNull { it is IPTVFragmentv3 && it.view != null } as IPTVFragmentv3?
        }
    }
}
