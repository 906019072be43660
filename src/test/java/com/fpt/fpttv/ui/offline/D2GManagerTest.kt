/*
 * Tests the offline download manager and DatabaseManager against a local server, started before
 * each test on the port of ServerSettings.baseUrl and stopped after it. signIn logs in over HTTP,
 * decodes the access token's payload into the app's account, and sets profile p1, which every
 * chapter built here also carries. Downloads report through local broadcasts, so the first test
 * uses runLooperUntil to advance Robolectric's main looper while polling the Realm rows until
 * chapters reach the expected state. The other tests write rows straight into Realm and check how
 * DatabaseManager's rules change or combine their states.
 */
package com.fpt.fpttv.ui.offline

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.fpt.fpttv.auth.PayloadData
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.data.api.ServerSettings
import com.google.gson.Gson
import com.google.gson.JsonParser
import io.realm.Realm
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.Base64
import java.util.Calendar
import java.util.Date

/**
 * The offline download rules, run on the Realm and offline-API stand-ins against the backend
 * stand-in (stubs/server).
 */
@RunWith(RobolectricTestRunner::class)
class D2GManagerTest {

    private val phone = "0900000001"
    private lateinit var manager: D2GManager

    @Before
    fun setUp() {
        // Fresh state, on the address the app's settings name.
        stub.server.Main.start(java.net.URL(ServerSettings.baseUrl).port)
        manager = AppApplication.INSTANCE.downloadManager
    }

    @After
    fun tearDown() {
        stub.server.Main.stop()
    }

    /** Signs in on the stand-in and stores the token's account as the app does. */
    private fun signIn() {
        val body = """{"userName":"$phone","password":"123456","deviceInfo":"test-device"}"""
        val request = Request.Builder().url(ServerSettings.baseUrl + "public/account/v1/vi/Auth/login")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        val reply = OkHttpClient().newCall(request).execute().use { it.body!!.string() }
        val token = JsonParser.parseString(reply).asJsonObject["data"].asJsonObject["accessToken"].asString
        // The payload is the second of the token's dot-separated parts, decoded from Base64 and
        // parsed as PayloadData.
        val payload = String(Base64.getDecoder().decode(token.split('.')[1]))
        AppConfig.INSTANCE.updateAccountInfo(Gson().fromJson(payload, PayloadData::class.java))
        // Profile p1 matches the profileId that every chapter and collection in these tests is
        // stored under.
        AppConfig.INSTANCE.updateString("vn.belvelin.truyenhinh.foxy_PROFILE_ID", "p1")
    }

    private fun chapter(collectionID: String, id: String) = LocalChapter().apply {
        this.id = id
        this.collectionID = collectionID
        profileId = "p1"
        name = "Chapter $id"
        url = ServerSettings.baseUrl + "stream/$collectionID/$id/index.m3u8"
    }

    private fun storedChapter(collectionID: String, id: String): LocalChapter? =
        DatabaseManager.findLocalChapter(id, collectionID)

    /**
     * Polls done for up to the given number of seconds; each round advances the main looper's
     * clock by 100 ms, then sleeps 20 ms of real time so background threads can progress.
     */
    private fun runLooperUntil(seconds: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun paidAccountQueuesTheThirdChapterThenDownloadsItToDisk() {
        // The account gets a package before signing in, which the refused-account test below
        // leaves out.
        stub.server.Main.setPackage(phone, "157")
        signIn()
        val context = AppApplication.INSTANCE
        val stages = ArrayList<Int>()
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                // Only stage-change broadcasts for chapter 3 of collection 501 are recorded, in
                // the order they arrive.
                if (intent.getStringExtra("KEY_DOWNLOAD_CHAPTER_ID") == "3" && intent.getStringExtra("KEY_DOWNLOAD_COLLECTION_ID") == "501" &&
                    intent.getBooleanExtra("KEY_DOWNLOAD_STAGE_CHANGED", false)) {
                    stages.add(intent.getIntExtra("KEY_DOWNLOAD_CHAPTER_STAGE", -1))
                }
            }
        }, IntentFilter("ACTION_DOWNLOAD_D2G"))
        // A freed slot asks for a fresh link; the screens answer by downloading again with it.
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                // The chapter named in the broadcast must already be stored, or the !! throws
                // inside the receiver.
                val next = storedChapter(intent.getStringExtra("KEY_DOWNLOAD_COLLECTION_ID")!!, intent.getStringExtra("KEY_DOWNLOAD_CHAPTER_ID")!!)!!
                manager.download(next, next.type, next.collectionID, isNewDownload = true, newDownloadUrl = next.url)
            }
        }, IntentFilter("ACTION_GETLINK_D2G"))

        manager.download(chapter("601", "1"), "2", "601", "Little Robots", 2)
        manager.download(chapter("601", "2"), "2", "601", "Little Robots", 2)
        // The third request comes while two are running, so it is stored with state 2 instead of
        // starting, as the next two assertions check.
        manager.download(chapter("501", "3"), "2", "501", "Street Food Tour", 3)
        assertEquals(2, manager.countDownloading())
        assertEquals(2, storedChapter("501", "3")!!.downloadState)

        runLooperUntil(120) { storedChapter("501", "3")?.downloadState == 3 }

        val done = storedChapter("501", "3")!!
        assertEquals(3, done.downloadState)
        assertEquals(2, stages.first())
        // State 1 must come after the first entry and before the first 3: stages [2, 1, 3] give
        // indexOf(1) = 1, inside 1 until 2. If 3 never arrives, indexOf gives -1 and the range is
        // empty.
        assertTrue(stages.toString(), stages.indexOf(1) in 1 until stages.indexOf(3))
        val folder = File(done.filePath)
        // The finished chapter's folder must hold at least one .ts segment and one .m3u8 playlist.
        assertTrue(folder.walk().any { it.isFile && it.name.endsWith(".ts") })
        assertTrue(folder.walk().any { it.isFile && it.name.endsWith(".m3u8") })
        runLooperUntil(60) { storedChapter("601", "1")?.downloadState == 3 && storedChapter("601", "2")?.downloadState == 3 }
        val collection = DatabaseManager.findItemDownloadCenter("601", "p1", false)!!
        assertEquals(3, collection.downloadState)
        // With both chapters of collection 601 finished, the collection reads state 3 and a
        // chapter count of 2.
        assertEquals(2, collection.chapterDownload)
    }

    @Test
    fun accountWithoutThePackageIsRefused() {
        signIn()
        manager.download(chapter("601", "1"), "2", "601", "Little Robots", 2)
        // Without a package the request leaves nothing behind: no queue entry, no chapter row and
        // no collection row.
        assertTrue(manager.listDownload.isEmpty())
        assertNull(storedChapter("601", "1"))
        assertNull(DatabaseManager.findLocalCollection("601", "p1"))
    }

    @Test
    fun completedChapterPastTheRenewWindowIsMarkedLicenceExpired() {
        signIn()
        fun hoursAgo(hours: Int) = Calendar.getInstance().apply { add(Calendar.HOUR, -hours) }.time
        Realm.getDefaultInstance().use {
            it.executeTransaction { realm ->
                listOf("old" to 49, "fresh" to 47).forEach { (id, hours) ->
                    realm.insertOrUpdate(chapter("101", id).apply {
                        downloadState = 3
                        saveTime = hoursAgo(100)
                        renewTime = hoursAgo(hours)
                    })
                }
                realm.insertOrUpdate(chapter("101", "failed").apply { downloadState = 1 })
            }
        }
        DatabaseManager.validateChapterLicenseStage()
        assertEquals(6, storedChapter("101", "old")!!.downloadState)
        assertEquals(3, storedChapter("101", "fresh")!!.downloadState)

        // Renewing (as the offline player does) brings it back.
        DatabaseManager.updateChapterRenewTime("old", "101", Date())
        DatabaseManager.updateChapterStage("old", "101", 3)
        DatabaseManager.validateChapterLicenseStage()
        assertEquals(3, storedChapter("101", "old")!!.downloadState)

        // Losing the package turns unfinished downloads into errors, not finished ones.
        DatabaseManager.changeAllNotDownloadedToError()
        assertEquals(4, storedChapter("101", "failed")!!.downloadState)
        assertEquals(3, storedChapter("101", "fresh")!!.downloadState)
    }

    @Test
    fun collectionRowCombinesItsChapters() {
        signIn()
        Realm.getDefaultInstance().use {
            it.executeTransaction { realm ->
                realm.insertOrUpdate(LocalCollection().apply {
                    id = "201"
                    profileId = "p1"
                    type = "2"
                    totalChapter = 3
                    listChapter.add(chapter("201", "1").apply { downloadState = 3; size = 10; totalSize = 10f })
                    listChapter.add(chapter("201", "2").apply { downloadState = 4; size = 4; totalSize = 20f })
                })
            }
        }
        // The row for collection 201 combines its two chapters: states 3 and 4 give 4, sizes 10
        // and 4 give 14, and total sizes 10 and 20 give 30.
        val row = DatabaseManager.getAllProfileDownloadCollection(AppConfig.INSTANCE.accountId, "p1").single()
        assertEquals(4, row.downloadState)
        assertEquals(14, row.size)
        assertEquals(30f, row.totalSize)
        // The collection expects 3 chapters but holds 2, so it is not done.
        assertTrue(!DatabaseManager.isDoneDownloadCollection("201", 3))

        // The chapter id comes before the collection id here; once chapter 2 is at state 3, both
        // stored chapters are finished and the collection reads 3.
        DatabaseManager.updateChapterStage("2", "201", 3)
        assertEquals(3, DatabaseManager.findItemDownloadCenter("201", "p1", false)!!.downloadState)
        DatabaseManager.setCollectionTotalChapter("201", 2)
        assertTrue(DatabaseManager.isDoneDownloadCollection("201", DatabaseManager.findLocalCollection("201", "p1")!!.totalChapter))
    }
}
