package com.fpt.fpttv.ui.offline

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.data.api.ServerSettings
import com.fpt.fpttv.ui.MainHost
import com.fpt.fpttv.ui.MainHost.screen
import com.fpt.fpttv.ui.MainHost.waitFor
import com.fpt.fpttv.ui.player.OfflinePlayerFragment
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import vn.belvelin.truyenhinh.foxy.R
import java.net.URL
import java.time.Duration

/**
 * Offline downloads (issues 5 and 6) on the backend stand-in, for an account with the download
 * package: the collection screen's download, and the offline player on downloaded episodes.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineScreensTest {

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

    /**
     * The collection screen's "download more": with no memory card and device storage not chosen,
     * the app offers device storage; agreeing chooses it and downloads the tapped episode.
     */
    @Test
    fun collectionScreenOffersDeviceStorageThenDownloadsTheEpisode() {
        val activity = MainHost.open()
        AppConfig.INSTANCE.isStorageDevice = false
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                it.insertOrUpdate(LocalCollection().apply { id = "501"; detailMenuID = "6"; type = "2"; name = "Street Food Tour" })
            }
        }
        activity.showScreen("DOWNLOAD_COLLECTION_SCREEN", Bundle().apply {
            putString("KEY_COLLECTION_ID", "501")
            putString("KEY_PROFILE_ID", AppConfig.INSTANCE.profileId)
        })
        val page = screen(activity, "DOWNLOAD_COLLECTION_SCREEN").requireView()
        val picker = page.findViewById<View>(R.id.layoutChapterDCM)
        waitFor("the episode picker") {
            page.findViewById<View>(R.id.btnDownloadMore).performClick()
            picker.takeIf { it.visibility == View.VISIBLE }
        }
        MainHost.tapRow(picker.findViewById(R.id.recycleViewDownloadTitleChapter), "Bangkok")

        waitFor("the offer of device storage") {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.tvPositive)
        }.performClick()
        assertTrue(AppConfig.INSTANCE.isStorageDevice)
        waitFor("the episode downloading") { DatabaseManager.findLocalChapter("1", "501")?.takeIf { it.downloadState in 1..3 } }
    }
}
