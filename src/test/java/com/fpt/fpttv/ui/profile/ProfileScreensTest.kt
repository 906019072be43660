/*
 * Tests the main screen's profile tab under Robolectric. Every test opens it through hub() and
 * then reaches a screen by tapping its labelled menu row. items reads the rows a BaseRVAdapter
 * holds, which waitFor polls until the server's answer arrives. Some tests first change server
 * state through MainHost.call, such as favourites, follows or a pending e-mail, before opening the
 * screen that should show it. The e-mail test stops the server in finally so its deletion does not
 * reach later tests.
 */
package com.fpt.fpttv.ui.profile

import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.base.BaseRVAdapter
import com.fpt.fpttv.data.model.other.BoxInfo
import com.fpt.fpttv.data.model.profile.FavoriteItem
import com.fpt.fpttv.data.model.profile.ProfileItemResponse
import com.fpt.fpttv.ui.MainHost
import com.fpt.fpttv.ui.MainHost.rowView
import com.fpt.fpttv.ui.MainHost.screen
import com.fpt.fpttv.ui.MainHost.tapRow
import com.fpt.fpttv.ui.MainHost.waitFor
import com.fpt.fpttv.ui.authentication.pickprofile.PickProfileActivity
import com.fpt.fpttv.ui.main.MainScreenActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import vn.belvelin.truyenhinh.foxy.R

/**
 * The profile hub (the main screen's last tab) and the screens it opens, signed in on
 * the backend stand-in as 0900000001 with its first profile; each screen opens from the hub's own
 * menu and does its job against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {

    /**
     * Tab index 4 is the profile hub. The ProfileFragment is returned once its view exists, along
     * with rvProfileMenu, the menu other tests tap by label.
     */
    private fun hub(): Pair<MainScreenActivity, RecyclerView> {
        val activity = MainHost.open()
        activity.findViewById<TabLayout>(R.id.tlNavigation).getTabAt(4)!!.select()
        val profile = waitFor("profile hub") {
            activity.supportFragmentManager.fragments.firstOrNull { it is ProfileFragment && it.view != null }
        }
        return activity to profile.requireView().findViewById(R.id.rvProfileMenu)
    }

    /**
     * Unchecked: the caller names the row type, and a wrong one only fails when an element is
     * used.
     */
    private fun <T> items(list: RecyclerView): List<T> {
        @Suppress("UNCHECKED_CAST")
        return (list.adapter as BaseRVAdapter<T>).listData
    }

    @Test
    fun hubShowsTheProfileAndOpensTheProfileList() {
        val (activity, _) = hub()
        val profile = activity.supportFragmentManager.fragments.first { it is ProfileFragment }.requireView()
        // Waits for the current profile's name from the server before reading the other profiles.
        waitFor("current profile name") { profile.findViewById<TextView>(R.id.tvName).text.toString().takeIf { it == "Test User" } }
        val others = profile.findViewById<RecyclerView>(R.id.rvProfile)
        waitFor("other profiles") { items<ProfileItemResponse>(others).takeIf { it.isNotEmpty() } }
        // The other profiles (another test may have added one), then the tile that opens the list.
        val tiles = items<ProfileItemResponse>(others).map { it.name }
        // Extra profiles are allowed. The current profile must not appear among the others, Kids
        // must be present, and the edit tile must be last.
        assertTrue(tiles.toString(), "Kids" in tiles && "Test User" !in tiles && tiles.last() == activity.getString(R.string.more_profile_edit))

        tapRow(others, activity.getString(R.string.more_profile_edit))
        val list = screen(activity, "PROFILE_LIST_SCREEN").requireView().findViewById<RecyclerView>(R.id.rvListProfile)
        val names = items<ProfileItemResponse>(list).map { it.name }
        assertEquals(names.toString(), listOf("Test User", "Kids"), names.take(2))
        assertEquals(activity.getString(R.string.more_profile_new), names.last())
    }

    @Test
    fun hubSwitchesToTheKidsProfile() {
        val (activity, _) = hub()
        val profile = activity.supportFragmentManager.fragments.first { it is ProfileFragment }.requireView()
        tapRow(profile.findViewById(R.id.rvProfile), "Kids")

        // The hub hands the pick to the profile picker, which selects it and starts the main screen.
        fun started(screen: Class<*>) = waitFor("${screen.simpleName} started") {
            // nextStartedActivity hands out each started intent once, then null, which ends the
            // sequence. This means PickProfileActivity has to be looked for before
            // MainScreenActivity, or its intent would be consumed and skipped.
            generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .firstOrNull { it.component?.className == screen.name }
        }
        // Each found intent is replayed by building its activity; once set up, the picker finishes
        // itself, as asserted.
        val picker = Robolectric.buildActivity(PickProfileActivity::class.java, started(PickProfileActivity::class.java)).setup().get()
        val main = Robolectric.buildActivity(MainScreenActivity::class.java, started(MainScreenActivity::class.java)).setup().get()
        assertTrue(picker.isFinishing)
        // The new main activity's own profile tab must name Kids, showing the switch took.
        main.findViewById<TabLayout>(R.id.tlNavigation).getTabAt(4)!!.select()
        waitFor("the Kids profile on the main screen") {
            main.supportFragmentManager.fragments.firstOrNull { it is ProfileFragment }?.view
                ?.findViewById<TextView>(R.id.tvName)?.text?.toString()?.takeIf { it == "Kids" }
        }
    }

    @Test
    fun profileListAddsAProfile() {
        val (activity, _) = hub()
        val profile = activity.supportFragmentManager.fragments.first { it is ProfileFragment }.requireView()
        tapRow(profile.findViewById(R.id.rvProfile), activity.getString(R.string.more_profile_edit))
        val list = screen(activity, "PROFILE_LIST_SCREEN").requireView().findViewById<RecyclerView>(R.id.rvListProfile)
        // The add slot's icon is what a user taps.
        rowView(list, activity.getString(R.string.more_profile_new)).findViewById<android.view.View>(R.id.profileIcon).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // A name the app refuses keeps the dialog open with its message.
        dialog.findViewById<android.widget.EditText>(R.id.edittext).setText("Bad name!")
        // tvPositive1 is the dialog's confirm button, tapped with the refused name first.
        dialog.findViewById<android.view.View>(R.id.tvPositive1).performClick()
        val error = dialog.findViewById<TextView>(R.id.invalid_text)
        assertEquals(android.view.View.VISIBLE, error.visibility)
        assertEquals(activity.getString(R.string.invalidname), error.text.toString())
        dialog.findViewById<android.widget.EditText>(R.id.edittext).setText("Guest")
        // A valid name sends the new profile to the server; the dialog itself is not checked
        // again.
        dialog.findViewById<android.view.View>(R.id.tvPositive1).performClick()

        // Added on the stand-in, the list loads again with it.
        waitFor("new profile") { items<ProfileItemResponse>(list).map { it.name }.takeIf { "Guest" in it } }
    }

    @Test
    fun accountInfoShowsTheAccount() {
        val (activity, menu) = hub()
        tapRow(menu, activity.getString(R.string.setting_account))
        val info = screen(activity, "ACCOUNT_INFO_SCREEN").requireView()
        // The e-mail and phone come from the account seeded on the server. The phone is shown with
        // its first three and last four digits and stars between.
        waitFor("account e-mail") { info.findViewById<TextView>(R.id.tvEmail1).text.toString().takeIf { it == "test.user@example.com" } }
        assertEquals("090***0001", info.findViewById<TextView>(R.id.tvPhone).text.toString())
    }

    @Test
    fun accountInfoDropsARemovedEmail() {
        // The try covers the whole test, so the server is stopped even when an assertion fails.
        try {
            val (activity, menu) = hub()
            // A new address waits for confirmation beside the confirmed one.
            MainHost.call("PUT", "account/v3.0/vi/Account/profile/change_email", org.json.JSONObject().put("new_email", "new.user@example.com"))
            tapRow(menu, activity.getString(R.string.setting_account))
            val pending = screen(activity, "ACCOUNT_INFO_SCREEN").requireView().findViewById<TextView>(R.id.tvEmail2)
            waitFor("pending e-mail") { pending.takeIf { it.visibility == android.view.View.VISIBLE && it.text.toString() == "new.user@example.com" } }

            // The mail row opens PREVIEW_EMAIL, whose btnDelete2 removes the address.
            screen(activity, "ACCOUNT_INFO_SCREEN").requireView().findViewById<android.view.View>(R.id.mailContainer).performClick()
            screen(activity, "PREVIEW_EMAIL").requireView().findViewById<android.view.View>(R.id.btnDelete2).performClick()

            // Removed on the stand-in, the account screen shows neither address.
            val info = waitFor("account screen without the e-mail") {
                // The screen is looked up again on each poll, so a fragment that replaced the old
                // one under this tag is still found.
                screen(activity, "ACCOUNT_INFO_SCREEN").requireView().takeIf {
                    it.findViewById<TextView>(R.id.tvEmail1).text.toString() == activity.getString(R.string.msg_email_need_insert)
                }
            }
            assertEquals(android.view.View.GONE, info.findViewById<TextView>(R.id.tvEmail2).visibility)
        } finally {
            // The next test finds the seeded account again.
            stub.server.Main.stop()
        }
    }

    @Test
    fun accountInfoSavesANewBirthday() {
        val (activity, menu) = hub()
        tapRow(menu, activity.getString(R.string.setting_account))
        // The birthday row first opens a preview, whose OK button leads on to the edit screen.
        screen(activity, "ACCOUNT_INFO_SCREEN").requireView().findViewById<android.view.View>(R.id.birthDayContainer).performClick()
        screen(activity, "PREVIEW_NAME_PHONE_BIRTHDAY").requireView().findViewById<android.view.View>(R.id.btnOK).performClick()
        val edit = screen(activity, "EDIT_BIRTHDAY_SCREEN").requireView()
        edit.findViewById<android.widget.EditText>(R.id.txt).setText("20/11/1991")
        edit.findViewById<android.view.View>(R.id.btnContinue).performClick()

        // Saved on the stand-in, the account info screen shows it again.
        waitFor("new birthday") {
            screen(activity, "ACCOUNT_INFO_SCREEN").requireView().findViewById<TextView>(R.id.tvBirthDay)
                .text.toString().takeIf { it == "20/11/1991" }
        }
    }

    @Test
    fun settingsListTheAccountsDevices() {
        val (activity, menu) = hub()
        tapRow(menu, activity.getString(R.string.menu_settings))
        val settings = screen(activity, "SETTING_SCREEN").requireView().findViewById<RecyclerView>(R.id.rvSetting)
        tapRow(settings, activity.getString(R.string.device_list))
        val devices = screen(activity, "DEVICE_LIST_SCREEN").requireView().findViewById<RecyclerView>(R.id.rvDevice)
        // Exactly one box, named Living room, is expected, so the list must hold the server's
        // devices and nothing else.
        waitFor("boxes") { items<BoxInfo>(devices).map { it.boxName }.takeIf { it == listOf("Living room") } }
    }

    @Test
    fun networkCheckRunsItsStepsToTheEnd() {
        val (activity, menu) = hub()
        tapRow(menu, activity.getString(R.string.menu_settings))
        val settings = screen(activity, "SETTING_SCREEN").requireView().findViewById<RecyclerView>(R.id.rvSetting)
        tapRow(settings, activity.getString(R.string.network_check_menu_title))
        val check = screen(activity, "NETWORK_CHECK_FRAGMENT").requireView()
        check.findViewById<android.view.View>(R.id.btvStartCheck).performClick()
        val done = activity.getString(R.string.network_check_done_check)
        // The status text equal to network_check_done_check marks the last step as finished.
        waitFor("check done") { check.findViewById<TextView>(R.id.tvStatus).text.toString().takeIf { it == done } }
        // The gateway step reads the address the stand-in's IP lookup answers.
        assertTrue(check.findViewById<TextView>(R.id.tvNetworkCheckMessage).text.contains("IP: 127.0.0.1"))
    }

    @Test
    fun aboutOpensTheTermsOfUse() {
        val (activity, menu) = hub()
        tapRow(menu, activity.getString(R.string.menu_about))
        val about = screen(activity, "ABOUT_SCREEN").requireView().findViewById<RecyclerView>(R.id.About_setting)
        tapRow(about, activity.getString(R.string.foxy_policy_term))
        val web = screen(activity, "FOXY_MORE_SCREEN").requireView().findViewById<WebView>(R.id.webView)
        // The terms are loaded as HTML data, so the shadow's lastLoadDataWithBaseURL holds the
        // page; polling goes on until it is set.
        val page = waitFor("terms page") { shadowOf(web).lastLoadDataWithBaseURL?.data }
        assertTrue(page, page.contains("One account may be used on up to three devices."))
    }

    @Test
    fun favouritesDeleteThePickedOnesAndAFollowedShowOpens() {
        val (activity, menu) = hub()
        // As the detail screen would have marked them for this profile (the event has an end time).
        MainHost.call("POST", "content/v3.0/vi/favorite/2/101")
        MainHost.call("POST", "content/v3.0/vi/favorite/4/401")
        MainHost.call("POST", "content/v3.0/vi/follow/4/401")

        tapRow(menu, activity.getString(R.string.favorite_tab_favorite_title))
        val page = screen(activity, "FAVORITE_SCREEN").requireView()
        val favourites = page.findViewById<RecyclerView>(R.id.rvFavorite)
        waitFor("favourites") { items<FavoriteItem>(favourites).map { it.title }.takeIf { "The Long Road" in it && "Summer Concert Live" in it } }
        // Each row shows (binding reads its end time).
        MainHost.holderView(favourites, 0)!!
        MainHost.holderView(favourites, 1)!!

        // Edit mode: the picked title goes, on the stand-in too.
        page.findViewById<android.view.View>(R.id.imgEdit).performClick()
        tapRow(favourites, "The Long Road")
        page.findViewById<android.view.View>(R.id.btnDelete).performClick()
        // The latest dialog is the delete confirmation; after its positive tap, the local list
        // must already have dropped the title, with no wait.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tvPositive).performClick()
        assertEquals(listOf("Summer Concert Live"), items<FavoriteItem>(favourites).map { it.title })
        // The server's favourite list is polled until it holds only the remaining event.
        waitFor("deleted on the stand-in") {
            MainHost.call("GET", "account/v3.0/vi/Account/favorite").getJSONObject("data").getJSONArray("items")
                .takeIf { it.length() == 1 && it.getJSONObject(0).getString("title") == "Summer Concert Live" }
        }
        // Back returns to the hub, and idle lets that finish before the next menu tap.
        activity.onBackPressed()
        MainHost.idle(500)

        // A followed show that has not ended opens its detail screen.
        tapRow(menu, activity.getString(R.string.favorite_tab_follow_title))
        val follows = screen(activity, "FOLLOW_SCREEN")
        // The list sits in a child FollowFragment of FOLLOW_SCREEN. Its adapter may hold rows that
        // are not FavoriteItem, so they are filtered by type first.
        val list = waitFor("follows") {
            follows.childFragmentManager.fragments.filterIsInstance<FollowFragment>().firstOrNull()?.view
                ?.findViewById<RecyclerView>(R.id.rvFavorite)?.takeIf { list ->
                    items<Any>(list).filterIsInstance<FavoriteItem>().any { it.title == "Summer Concert Live" }
                }
        }
        tapRow(list, "Summer Concert Live")
        // The live event plays in fullscreen; one back press returns to the follows screen.
        val event = screen(activity, "DETAIL_SCREEN") as com.fpt.fpttv.ui.detail.DetailVODFragment
        // takeIf keeps polling while the player is absent or not yet fullscreen.
        waitFor("the event in fullscreen") { event.player?.playerView?.isFullscreen?.takeIf { it } }
        activity.onBackPressed()
        waitFor("back on the follows screen") { true.takeIf { activity.supportFragmentManager.findFragmentByTag("DETAIL_SCREEN")?.isAdded != true } }
    }

    /** A followed title opens its detail from the follows screen's movies tab. */
    @Test
    fun aFollowedTitleOpensFromTheMoviesTab() {
        val (activity, menu) = hub()
        MainHost.call("POST", "content/v3.0/vi/follow/2/101")
        tapRow(menu, activity.getString(R.string.favorite_tab_follow_title))
        val follows = screen(activity, "FOLLOW_SCREEN")
        // Tab index 1 is the movies tab. Its FollowFragment is picked by the TYPE_ID argument
        // "256", since other tabs' fragments sit among the same children.
        follows.requireView().findViewById<TabLayout>(R.id.tabFavorite).getTabAt(1)!!.select()
        val list = waitFor("followed titles") {
            follows.childFragmentManager.fragments.filterIsInstance<FollowFragment>().firstOrNull { it.arguments?.getString("TYPE_ID") == "256" }
                ?.view?.findViewById<RecyclerView>(R.id.rvFavorite)?.takeIf { items<Any>(it).any { item -> (item as? FavoriteItem)?.title == "The Long Road" } }
        }
        tapRow(list, "The Long Road")
        // Finding DETAIL_SCREEN through screen is the whole check here.
        screen(activity, "DETAIL_SCREEN")
    }
}
