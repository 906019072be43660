package com.fpt.fpttv.ui.offline

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.data.api.ServerSettings
import com.fpt.fpttv.data.model.response.DownloadMoreItem
import com.fpt.fpttv.ui.MainHost
import com.fpt.fpttv.ui.MainHost.screen
import com.fpt.fpttv.ui.MainHost.waitFor
import com.fpt.fpttv.ui.main.MainScreenActivity
import com.fpt.fpttv.ui.player.OfflinePlayerFragment
import com.fpt.fpttv.ui.search.SearchFilterView
import com.google.android.material.tabs.TabLayout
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
import java.util.Calendar
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * Offline downloads on the backend stand-in, for an account with the download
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
        download("2", "601", "Little Robots", listOf("1", "2").map { episode ->
            LocalChapter().apply { id = episode; number = episode; name = "Episode $episode" }
        })

        activity.showScreen("DETAIL_OFFLINE_PLAYER", Bundle().apply {
            putString(OfflinePlayerFragment.LOCAL_CHAPTER_ID, "1")
            putString(OfflinePlayerFragment.LOCAL_COLLECTION_ID, "601")
        })
        val player = offlinePlayer(activity)
        val page = player.requireView()
        val controls = waitFor("the VOD controls inflated") {
            (page.findViewById<ViewGroup>(R.id.frameUIContainer)?.getChildAt(0) as? ViewGroup)
                ?.takeIf { it.findViewById<View>(R.id.tvChapter) != null }
        }
        waitFor("the downloaded episode loaded from disk") { player.player?.player?.duration?.takeIf { it > 0 } }
        val episodes = page.findViewById<View>(R.id.layoutChapterOfflinePlayer)

        controls.findViewById<View>(R.id.tvChapter).performClick()
        waitFor("the episode list shown") { true.takeIf { episodes.visibility == View.VISIBLE } }

        // The first episode's place is saved on it, not on the next one. Another write holds the
        // database meanwhile, as on a busy machine, so the save runs after the switch.
        val release = CountDownLatch(1)
        val holding = CountDownLatch(1)
        val busy = thread { Realm.getDefaultInstance().use { it.executeTransaction { holding.countDown(); release.await(20, TimeUnit.SECONDS) } } }
        holding.await()
        controls.findViewById<View>(R.id.tvNextChapter).performClick()
        waitFor("the next episode") { player.chapterID.takeIf { it == "2" } }
        release.countDown()
        busy.join()
        waitFor("episode 1's place saved") { DatabaseManager.findLocalChapter("1", "601")?.takeIf { it.isSyncing } }
        assertEquals(false, DatabaseManager.findLocalChapter("2", "601")?.isSyncing)

        val close = page.findViewById<View>(R.id.ivPlayerClose)
        close.performClick()
        waitFor("the episode list closed") { true.takeIf { episodes.visibility == View.GONE } }
        assertEquals(true, activity.supportFragmentManager.findFragmentByTag("DETAIL_OFFLINE_PLAYER")?.isAdded)
        close.performClick()
        closed(activity)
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

        // The new episode's row shows its progress, and its stage button cancels the download.
        val rows = page.findViewById<RecyclerView>(R.id.rvCollection)
        val row = waitFor("the new row downloading") {
            MainHost.rowView(rows, "Bangkok").takeIf { it.findViewById<View>(R.id.progressBar).visibility == View.VISIBLE }
        }
        val header = page.findViewById<TextView>(R.id.tvCategory)
        assertTrue(header.text.toString(), header.text.startsWith("1/"))
        // A progress message of the running download, as D2GManager.sendBroadcast sends it, that
        // arrives right after the tap does not bring the cancelled episode's row back.
        // Another write holds the database meanwhile, as on a busy machine, so the message always
        // comes before the tap's delete is done.
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                row.findViewById<View>(R.id.imgStage).performClick()
                LocalBroadcastManager.getInstance(activity).sendBroadcastSync(Intent("ACTION_DOWNLOAD_D2G")
                    .putExtra("KEY_DOWNLOAD_PROFILE_ID", AppConfig.INSTANCE.profileId).putExtra("KEY_DOWNLOAD_CHAPTER_ID", "1")
                    .putExtra("KEY_DOWNLOAD_COLLECTION_ID", "501").putExtra("KEY_DOWNLOAD_CHAPTER_STAGE", 1)
                    .putExtra("KEY_DOWNLOAD_STAGE_CHANGED", false).putExtra("KEY_DOWNLOAD_IS_SERIES", true)
                    .putExtra("KEY_DOWNLOAD_CHAPTER_PROGRESS", 50).putExtra("KEY_DOWNLOAD_SIZE", 1))
            }
        }
        waitFor("the download cancelled and its row gone") {
            true.takeIf { DatabaseManager.findLocalChapter("1", "501") == null && (rows.adapter as BindableAdapter<*>).getListData().isEmpty() }
        }
        // The header counts the episodes left.
        assertTrue(header.text.toString(), header.text.startsWith("0/"))
    }

    /** The collection screen lists the stored episodes by number, so 2 comes before 10. */
    @Test
    fun collectionScreenListsEpisodesByNumber() {
        val activity = MainHost.open()
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                it.insertOrUpdate(LocalCollection().apply {
                    id = "502"; detailMenuID = "6"; type = "2"; name = "Street Food Tour"
                    listChapter.addAll(listOf("10", "2", "1").map { episode ->
                        LocalChapter().apply { id = episode; number = episode; name = "Episode $episode"; collectionID = "502"; downloadState = 3 }
                    })
                })
            }
        }
        activity.showScreen("DOWNLOAD_COLLECTION_SCREEN", Bundle().apply {
            putString("KEY_COLLECTION_ID", "502")
            putString("KEY_PROFILE_ID", AppConfig.INSTANCE.profileId)
        })
        val rows = screen(activity, "DOWNLOAD_COLLECTION_SCREEN").requireView().findViewById<RecyclerView>(R.id.rvCollection)
        val numbers = waitFor("the episodes listed") {
            (rows.adapter as? BindableAdapter<*>)?.getListData()?.map { (it as ItemDownloadChapter).number }?.takeIf { it.isNotEmpty() }
        }
        assertEquals(listOf("1", "2", "10"), numbers)
    }

    /** Downloads the Long Road (a single film) as the detail page would, and waits until it is on disk. */
    private fun downloadTheLongRoad() =
        download("1", "101", "The Long Road", listOf(LocalChapter().apply { id = "0"; number = "1"; name = "Full"; detailMenuID = "2" }))

    /** Downloads these chapters of a title through the app's download manager, and waits until all are on disk. */
    private fun download(type: String, collection: String, title: String, chapters: List<LocalChapter>) {
        chapters.forEach {
            AppApplication.INSTANCE.downloadManager.download(it.apply {
                collectionID = collection
                profileId = AppConfig.INSTANCE.profileId
                url = ServerSettings.baseUrl + "stream/$collection/$id/index.m3u8"
            }, type, collection, title, chapters.size)
        }
        val ids = chapters.map { it.id }
        val end = System.currentTimeMillis() + 90_000
        while (ids.any { DatabaseManager.findLocalChapter(it, collection)?.downloadState != 3 } && System.currentTimeMillis() < end) MainHost.idle(100)
        assertTrue("downloaded", ids.all { DatabaseManager.findLocalChapter(it, collection)?.downloadState == 3 })
    }

    /** The Downloads tab, and its row of this title as shown. */
    private fun downloadsTab(activity: MainScreenActivity): View {
        activity.findViewById<TabLayout>(R.id.tlNavigation).getTabAt(3)!!.select()
        return waitFor("the Downloads tab") {
            activity.supportFragmentManager.fragments.firstOrNull { it is DownloadCenterFragment && it.view != null }?.requireView()
        }
    }

    private fun tapDownloadRow(tab: View, name: String) {
        val list = tab.findViewById<RecyclerView>(R.id.rvDownloadList)
        MainHost.tap(waitFor("row $name") {
            (0 until (list.adapter?.itemCount ?: 0)).asSequence().mapNotNull { MainHost.holderView(list, it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == name }
        })
    }

    private fun offlinePlayer(activity: MainScreenActivity): OfflinePlayerFragment =
        screen(activity, "DETAIL_OFFLINE_PLAYER") as OfflinePlayerFragment

    private fun closed(activity: MainScreenActivity) = waitFor("the offline player closed") {
        true.takeIf { activity.supportFragmentManager.findFragmentByTag("DETAIL_OFFLINE_PLAYER")?.isAdded != true }
    }

    private fun agedLicence(renewHoursAgo: Int, licenceHoursAgo: Int) {
        fun hoursAgo(hours: Int) = Calendar.getInstance().apply { add(Calendar.HOUR, -hours) }.time
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                it.where(LocalChapter::class.java).equalTo("id", "0").equalTo("collectionID", "101").findFirst()!!.apply {
                    saveTime = hoursAgo(400)
                    licenseTime = hoursAgo(licenceHoursAgo)
                    renewTime = hoursAgo(renewHoursAgo)
                }
            }
        }
    }

    /**
     * Online, a downloaded title that may still be had plays from the Downloads tab; one whose
     * licence is near its end asks to renew it, and agreeing renews it from the licence server.
     */
    @Test
    fun downloadsTabPlaysADownloadedTitleOnlineAndRenewsItsLicence() {
        val activity = MainHost.open()
        downloadTheLongRoad()
        agedLicence(renewHoursAgo = 72, licenceHoursAgo = 300)
        tapDownloadRow(downloadsTab(activity), "The Long Road")

        val player = offlinePlayer(activity)
        val dialog = waitFor("the renew offer") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals(activity.getString(R.string.d2g_license_expired_msg), dialog.findViewById<TextView>(R.id.tvMessage).text.toString())
        dialog.findViewById<View>(R.id.tvPositive).performClick()

        waitFor("the renewed title playing") { player.player?.player?.duration?.takeIf { it > 0 } }
        val renewed = DatabaseManager.findLocalChapter("0", "101")!!
        assertTrue(renewed.licenseTime!!.time > System.currentTimeMillis() - 60_000)
        assertTrue(renewed.renewTime!!.time > System.currentTimeMillis() - 60_000)
    }

    /**
     * With no network, a downloaded title plays from the Downloads tab each time it is opened, the
     * second time from the position kept; once its licence is past renewing, the
     * player says so and the notice's close button leaves it.
     */
    @Test
    fun offlineTitlePlaysAgainAndAnExpiredOneCloses() {
        val activity = MainHost.open()
        downloadTheLongRoad()
        val tab = downloadsTab(activity)
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        repeat(2) {
            tapDownloadRow(tab, "The Long Road")
            val player = offlinePlayer(activity)
            waitFor("the title playing") { player.player?.player?.currentTime?.takeIf { it >= 2 } }
            player.requireView().findViewById<View>(R.id.ivPlayerClose).performClick()
            closed(activity)
        }

        agedLicence(renewHoursAgo = 72, licenceHoursAgo = 72)
        tapDownloadRow(tab, "The Long Road")
        val player = offlinePlayer(activity)
        val dialog = waitFor("the licence-expired notice") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals(activity.getString(R.string.d2g_license_expired_no_internet_msg), dialog.findViewById<TextView>(R.id.tvMessage).text.toString())
        dialog.findViewById<TextView>(R.id.tvPositive).also { assertEquals(activity.getString(R.string.close), it.text.toString()) }.performClick()
        closed(activity)
    }

    /**
     * The Downloads tab's "download more" opens the list of titles that may be downloaded, and its
     * filter's apply button narrows it to the chosen country.
     */
    @Test
    fun downloadsTabOpensDownloadMore() {
        val activity = MainHost.open()
        downloadsTab(activity).findViewById<View>(R.id.btnGotoDownloadMore).performClick()
        val more = screen(activity, "DOWNLOAD_MORE_SCREEN").requireView()
        assertEquals(activity.getString(R.string.download_more_title), more.findViewById<TextView>(R.id.tvTitleTop).text.toString())
        fun ids() = (more.findViewById<RecyclerView>(R.id.rvDownloadAbleList).adapter as BindableAdapter<*>).getListData()
            .map { (it as DownloadMoreItem).id }
        waitFor("downloadable titles") { ids().takeIf { "101" in it } }

        more.findViewById<View>(R.id.imgEdit).performClick()
        val panel = waitFor("the filter") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        val korea = waitFor("Korea in the filter") {
            val groups = panel.findViewById<ViewGroup>(R.id.lnFilter)
            (0 until groups.childCount).flatMap { g -> listOf(R.id.rvFilter, R.id.rvFilter2).map { groups.getChildAt(g).findViewById<RecyclerView>(it) } }
                .firstOrNull { row -> (row.adapter as BindableAdapter<*>).getListData().any { MainHost.titleOf(it) == "Korea" } }
        }
        MainHost.tapRow(korea, "Korea")
        panel.findViewById<View>(R.id.filterView).findViewById<View>(R.id.btnFilter).performClick()
        waitFor("the filtered list") { ids().takeIf { it == listOf("102") } }
        // Reopened and closed with its close icon, the dialog keeps the applied filter that load-more sends.
        more.findViewById<View>(R.id.imgEdit).performClick()
        panel.findViewById<View>(R.id.imgClosePopup).performClick()
        assertEquals("Korea", panel.findViewById<SearchFilterView>(R.id.filterView).getSelectTitle())
        more.findViewById<View>(R.id.btnBack).performClick()
        waitFor("download more closed") { true.takeIf { activity.supportFragmentManager.findFragmentByTag("DOWNLOAD_MORE_SCREEN") == null } }
    }
}
