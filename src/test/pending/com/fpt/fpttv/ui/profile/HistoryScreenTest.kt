// Waits here: the watch history screen asks for one history page per home menu, and it reads those
// menus from AppConfig.listHomeMenu, which nothing in the tree fills (no screen or service loads
// the home menu list, and no Retrofit call returns it). Until a caller that loads the menus into
// listHomeMenu is found among the recovered classes, the screen stays empty.
package com.fpt.fpttv.ui.profile

import com.fpt.fpttv.data.model.profile.FollowItem
import com.fpt.fpttv.ui.MainHost
import com.fpt.fpttv.ui.MainHost.screen
import com.fpt.fpttv.ui.MainHost.waitFor
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryScreenTest {

    @Test
    fun historyListsTheTitlesThisProfileWatched() {
        val activity = MainHost.open()
        // As the player would have saved a position for this profile.
        MainHost.call("POST", "content/v3.0/vi/set_bookmark", JSONObject()
            .put("menu_id", "2").put("movie_id", "102").put("time_playing", "60").put("duration", "5400"))
        activity.showScreen("HISTORY_SCREEN")
        val history = screen(activity, "HISTORY_SCREEN") as HistoryFragment
        waitFor("history") {
            history.listMenuSection.flatMap { it.dataMenu.listFollow }.filterIsInstance<FollowItem>()
                .map { it.title }.takeIf { "Night Harbour" in it }
        }
    }
}
