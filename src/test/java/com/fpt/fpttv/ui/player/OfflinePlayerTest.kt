package com.fpt.fpttv.ui.player

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.data.api.ServerSettings
import com.fpt.fpttv.ui.MainHost
import com.fpt.fpttv.ui.MainHost.screen
import com.fpt.fpttv.ui.MainHost.waitFor
import com.fpt.fpttv.ui.offline.DatabaseManager
import com.fpt.fpttv.ui.offline.LocalChapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import vn.belvelin.truyenhinh.foxy.R
import java.net.URL
import java.time.Duration

/**
 * The offline player (issues 5 and 6) on two episodes downloaded from the backend stand-in: it plays
 * the files on disk, the controls' chapter button opens its episode list, next plays the following
 * episode, and close leaves the list, then the player.
 */
@RunWith(RobolectricTestRunner::class)
class OfflinePlayerTest {

    @Before
    fun setUp() {
        // A fresh stand-in whose account has the download package (a test's own call sets it).
        stub.server.Main.start(URL(ServerSettings.baseUrl).port)
        stub.server.Main.setPackage(MainHost.PHONE, "157")
    }

    @After
    fun tearDown() {
        stub.server.Main.stop()
    }

    @Test
    fun downloadedEpisodePlaysAndItsControlsListNextAndClose() {
        val activity = MainHost.open()
        listOf("1", "2").forEach { episode ->
            AppApplication.INSTANCE.downloadManager.download(LocalChapter().apply {
                id = episode
                number = episode
                name = "Episode $episode"
                collectionID = "601"
                profileId = AppConfig.INSTANCE.profileId
                url = ServerSettings.baseUrl + "stream/601/$episode/index.m3u8"
            }, "2", "601", "Little Robots", 2)
        }
        val end = System.currentTimeMillis() + 90_000
        while (listOf("1", "2").any { DatabaseManager.findLocalChapter(it, "601")?.downloadState != 3 } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue("downloaded", listOf("1", "2").all { DatabaseManager.findLocalChapter(it, "601")?.downloadState == 3 })

        activity.showScreen("DETAIL_OFFLINE_PLAYER", Bundle().apply {
            putString(OfflinePlayerFragment.LOCAL_CHAPTER_ID, "1")
            putString(OfflinePlayerFragment.LOCAL_COLLECTION_ID, "601")
        })
        val player = screen(activity, "DETAIL_OFFLINE_PLAYER") as OfflinePlayerFragment
        val page = player.requireView()
        val controls = waitFor("the VOD controls inflated") {
            (page.findViewById<ViewGroup>(R.id.frameUIContainer)?.getChildAt(0) as? ViewGroup)
                ?.takeIf { it.findViewById<View>(R.id.tvChapter) != null }
        }
        waitFor("the downloaded episode loaded from disk") { player.player?.player?.duration?.takeIf { it > 0 } }
        val episodes = page.findViewById<View>(R.id.layoutChapterOfflinePlayer)

        controls.findViewById<View>(R.id.tvChapter).performClick()
        waitFor("the episode list shown") { true.takeIf { episodes.visibility == View.VISIBLE } }

        controls.findViewById<View>(R.id.tvNextChapter).performClick()
        waitFor("the next episode") { player.chapterID.takeIf { it == "2" } }

        val close = page.findViewById<View>(R.id.ivPlayerClose)
        close.performClick()
        waitFor("the episode list closed") { true.takeIf { episodes.visibility == View.GONE } }
        assertEquals(true, activity.supportFragmentManager.findFragmentByTag("DETAIL_OFFLINE_PLAYER")?.isAdded)
        close.performClick()
        waitFor("the offline player closed") {
            true.takeIf { activity.supportFragmentManager.findFragmentByTag("DETAIL_OFFLINE_PLAYER")?.isAdded != true }
        }
    }
}
