/*
 * Exercises the notification screens through the main activity, and push handling through the FCM
 * service. list opens the profile tab, taps its bell and returns the notification screen's view.
 * ids reads notification ids straight from the server, so deletions are checked there rather than
 * on screen. Push handling feeds a RemoteMessage built from a Bundle to a service set up by
 * Robolectric, then reads the system notifications that service posts.
 */
package com.fpt.fpttv.ui.notification

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.data.fcm.FCMService
import com.fpt.fpttv.ui.MainHost
import com.fpt.fpttv.ui.MainHost.holderView
import com.fpt.fpttv.ui.MainHost.screen
import com.fpt.fpttv.ui.MainHost.tap
import com.fpt.fpttv.ui.MainHost.tapRow
import com.fpt.fpttv.ui.MainHost.waitFor
import com.fpt.fpttv.ui.StandIn
import com.fpt.fpttv.ui.main.MainScreenActivity
import com.fpt.fpttv.ui.notification.model.NotificationItem
import com.fpt.fpttv.ui.profile.ProfileFragment
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import vn.belvelin.truyenhinh.foxy.R

/**
 * The notification list and a notification's dialog as a user reaches them from the main screen,
 * signed in on the backend stand-in: the list lays out its rows and deletes the picked
 * one, the dialog that a notification link opens deletes its notification, and an ordinary notice
 * opens its page.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationScreensTest {

    private fun ids(): List<String> {
        // Only the first 50 notifications are fetched, so the id checks cover only those.
        val items = MainHost.call("GET", "notification/v3.0/vi/Notification/list_notification?page_size=50")
            .getJSONObject("data").getJSONArray("items")
        return (0 until items.length()).map { items.getJSONObject(it).getString("id") }
    }

    /** The notification list, opened from the profile hub's bell. */
    private fun list(activity: MainScreenActivity): View {
        // The profile hub is reached through the navigation tab at position 4.
        activity.findViewById<TabLayout>(R.id.tlNavigation).getTabAt(4)!!.select()
        waitFor("profile hub") {
            activity.supportFragmentManager.fragments.firstOrNull { it is ProfileFragment && it.view != null }
        }.requireView().findViewById<View>(R.id.ivNotification).performClick()
        return screen(activity, "NOTIFICATION_SCREEN").requireView()
    }

    @Test
    fun listShowsItsRowsAndDeletesThePickedOne() {
        val page = list(MainHost.open())
        val list = page.findViewById<RecyclerView>(R.id.rvNotification)
        @Suppress("UNCHECKED_CAST")
        val picked = waitFor("the notifications") {
            (list.adapter as BindableAdapter<NotificationItem>).getListData().firstOrNull()
        }
        // The first row is kept once laid out, so it can be tapped after edit mode is turned on.
        val row = waitFor("the first row laid out") { holderView(list, 0) }

        // Edit mode comes first, then a tap on the row, the delete button, and the confirmation
        // dialog's positive button.
        page.findViewById<View>(R.id.imgEdit).performClick()
        tap(row)
        page.findViewById<View>(R.id.btnDelete).performClick()
        waitFor("the confirmation") {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.tvPositive)
        }.performClick()
        // The server is polled until the picked notification's id no longer appears.
        waitFor("the notification deleted") { true.takeIf { picked.id !in ids() } }
    }

    /** A pushed notice whose picture cannot be loaded is still shown, with its title. */
    @Test
    fun pushedNoticeWithAnUnloadablePictureIsShown() {
        val service = Robolectric.setupService(FCMService::class.java)
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.notification.title", "New this week")
            putString("gcm.notification.body", "Two new titles")
            putString("type", "1")
            // The picture's address starts with the string StandIn.ensure returns and names a file
            // the test expects cannot be loaded.
            putString("img", StandIn.ensure() + "no-such-picture.png")
        }))
        val shown = waitFor("the notification shown") {
            // singleOrNull gives null while no notification has been posted, or more than one, so
            // the wait ends on exactly one.
            shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications.singleOrNull()
        }
        assertEquals("New this week", shown.extras.getString(Notification.EXTRA_TITLE))
    }

    /** An ordinary notice opens its page instead of signing the user out. */
    @Test
    fun ordinaryNoticeOpensItsPage() {
        val activity = MainHost.open()
        tapRow(list(activity).findViewById(R.id.rvNotification), "New this week")
        val page = screen(activity, "NOTIFICATION_DETAIL_SCREEN").requireView()
        assertEquals("New this week", page.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun dialogOfANotificationLinkDeletesIt() {
        val activity = MainHost.open()
        // The last id the server lists becomes the link's notification id.
        val id = ids().last()
        MainHost.openLink(activity, "ftv://notification/$id")
        val dialog = waitFor("the notification dialog") {
            (activity.supportFragmentManager.findFragmentByTag("notificationDialogDetail") as? NotificationDetailDialog)
                ?.takeIf { it.view != null && it.viewModel.detailNotification.value?.id == id }
        }
        // In this dialog, clicking the edit view is what deletes; the server list is then polled
        // until the id is gone.
        dialog.requireView().findViewById<View>(R.id.imgEdit).performClick()
        waitFor("the notification deleted") { true.takeIf { id !in ids() } }
    }
}
