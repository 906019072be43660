/*
 * Drives NotificationViewModel by reflection after signing in. loadList calls getNotificationList
 * and waits until getListNotification holds a new list object. call invokes the first public
 * method with the given name and argument count. The test marks the first unread item read, then
 * deletes it, reloading the list each time it checks.
 */
package com.fpt.fpttv.ui.notification

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.fpt.fpttv.ui.MainHost
import com.fpt.fpttv.ui.MainHost.waitFor
import com.fpt.fpttv.ui.StandIn
import com.fpt.fpttv.ui.notification.model.NotificationItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The notification list, marking one read and deleting it, through NotificationViewModel against
 * the backend stand-in for a signed-in account. The view model is named by class name, so this
 * compiles while it is outside the build.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationViewModelTest {

    private lateinit var vm: ViewModel

    @Before
    fun setUp() {
        StandIn.ensure()
        MainHost.signIn()
        vm = Class.forName("com.fpt.fpttv.ui.notification.NotificationViewModel").getDeclaredConstructor().newInstance() as ViewModel
    }

    @Test
    fun listMarkReadAndDelete() {
        val list = loadList()
        assertTrue(list.isNotEmpty())
        // first throws if every notification is already read.
        val unread = list.first { !it.isReaded }

        call("markReadNotification", listOf(unread.id))
        // Each poll reloads the list, so the wait ends once the server reports the item as read.
        assertTrue(waitFor("the notification read") { loadList().firstOrNull { it.id == unread.id }?.takeIf { it.isReaded } }.isReaded)

        call("deleteNotification", listOf(unread.id))
        val after = waitFor("the notification deleted") { loadList().takeIf { items -> items.none { it.id == unread.id } } }
        // Deleting must drop exactly one item: a list of 5 must come back with 4.
        assertEquals(list.size - 1, after.size)
        assertFalse(after.any { it.id == unread.id })
    }

    private fun loadList(): List<NotificationItem> {
        @Suppress("UNCHECKED_CAST")
        val live = vm.javaClass.getMethod("getListNotification").invoke(vm) as LiveData<List<NotificationItem>>
        // The current value is remembered so the wait accepts only a new list object.
        val before = live.value
        call("getNotificationList")
        return waitFor("the notification list") { live.value?.takeIf { it !== before } }
    }

    private fun call(name: String, vararg args: Any) {
        vm.javaClass.methods.first { it.name == name && it.parameterCount == args.size }.invoke(vm, *args)
    }
}
