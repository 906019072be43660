/*
 * Drives AppPlayer2 against a local HTTP server that serves two on-demand DASH manifests, a live
 * one and a thumbnail track, and records what the player reports to its two listeners. setUp
 * starts the server on a free port, builds the player, wires the recorders and waits for the VOD
 * controls to inflate; each test then calls load, which sets a source and blocks until the ready
 * event arrives. The main looper is paused, so idle and advance step it by hand, and waitFor
 * sleeps and idles until its condition holds or ten seconds pass. The server is stopped after
 * every test.
 */
package com.fpt.fpttv.player

import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import com.bitmovin.player.api.event.data.DestroyEvent
import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.api.event.data.FullscreenEnterEvent
import com.bitmovin.player.api.event.data.FullscreenExitEvent
import com.bitmovin.player.api.event.data.PausedEvent
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.data.PlayingEvent
import com.bitmovin.player.api.event.data.ReadyEvent
import com.bitmovin.player.api.event.data.SeekedEvent
import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.fpt.fpttv.data.model.entity.CreditItem
import com.fpt.fpttv.data.model.entity.CreditType
import com.fpt.fpttv.player.event.PlayerUIEvent
import com.fpt.fpttv.player.event.PlayerUIType
import com.fpt.fpttv.player.listener.PlayerListener
import com.fpt.fpttv.player.listener.PlayerUIListener
import com.fpt.fpttv.player.util.PlayerSettingUtil
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import vn.belvelin.truyenhinh.foxy.R

/**
 * AppPlayer2 on the video SDK stand-in, with DASH manifests served from 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AppPlayer2Test {

    private lateinit var server: HttpServer
    private lateinit var player: AppPlayer2
    /**
     * Short names of listener callbacks in arrival order; an error entry also carries its code and
     * message.
     */
    private val events = mutableListOf<String>()
    /**
     * UI actions the player asked of its screen, in the order they were sent.
     */
    private val uiActions = mutableListOf<PlayerUIEvent>()
    /**
     * One pair per onNewTOCEntered call, the current credit item and the next; the current one may
     * be null.
     */
    private val tocEntered = mutableListOf<Pair<CreditItem?, CreditItem>>()

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port; load reads it back from server.address, so
        // the URLs always match it.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every path answers each request with the same fixed body; vod-low.mpd differs from
        // vod.mpd by having no 720p quality.
        mapOf(
            "/vod.mpd" to vod(listOf(360 to 800_000, 720 to 2_500_000, 1080 to 5_000_000)),
            "/vod-low.mpd" to vod(listOf(360 to 800_000, 480 to 1_200_000)),
            "/live.mpd" to LIVE,
            "/thumbs.vtt" to "WEBVTT\n\n00:00:00.000 --> 00:00:10.000\nsprite.png#xywh=0,0,160,90\n\n" +
                "00:00:10.000 --> 00:00:20.000\nsprite.png#xywh=160,0,160,90\n"
        ).forEach { (path, body) ->
            server.createContext(path) { exchange ->
                val bytes = body.toByteArray()
                // The length is that of the encoded bytes, so the header matches what is written
                // next.
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
        }
        server.start()

        // The player's layouts inflate under AppTheme through this wrapper around the application.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        player = AppPlayer2(context, null)
        // recorder is declared further down, but as a property it is set when the instance is
        // built, before setUp runs.
        player.playerListener = recorder
        player.playerUIListener = object : PlayerUIListener {
            override fun onActionReceived(event: PlayerUIEvent) {
                uiActions += event
            }
        }
        // Screens pick the controls before loading; the layouts inflate off the main thread.
        player.setUIType(PlayerUIType.VOD)
        // Passes once frameUIContainer's first child is a ViewGroup with at least one child; a
        // missing container or child counts as zero.
        waitFor("the controls inflated") {
            (player.playerUI.findViewById<ViewGroup>(R.id.frameUIContainer)?.getChildAt(0) as? ViewGroup)?.childCount ?: 0 > 0
        }
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    @Test
    fun loadingAUrlReachesReadyPlayingAndTimeChanged() {
        assertNotNull(player.playerUI.findViewById(R.id.ivPlayPause))
        load("/vod.mpd")
        assertTrue(events.contains("ready"))
        // The manifest's mediaPresentationDuration of PT60S gives the 60 s.
        assertEquals(60.0, player.mDuration, 0.01)

        player.player.play()
        // 2 100 ms of looper time covers two whole seconds of playback, so the seconds clock below
        // reads exactly 2.
        advance(2_100)
        assertTrue(events.contains("playing"))
        // TimeChanged moved the app's own clock of whole seconds.
        assertEquals(2, player.currentPlayingTime)
        assertTrue(player.elapseTime >= 2)
    }

    /** An audio rendition is named from the player's label store, with its own suffix's word. */
    @Test
    fun audioLabelsNameTheLanguageAndTheSuffixesOwnWord() {
        val app = RuntimeEnvironment.getApplication()
        runBlocking {
            // Both the language and the x- suffix of the tag are mapped: en-US-x-vo gives the
            // English name followed by the player_audio_vo string.
            assertEquals("Tiếng Anh ${app.getString(R.string.player_audio_vo)}", PlayerSettingUtil.getAudioLabel("en-US-x-vo", 0))
            assertEquals("Tiếng Việt ${app.getString(R.string.player_audio_dub)}", PlayerSettingUtil.getAudioLabel("vi-VN-x-dub", 1))
        }
    }

    @Test
    fun startupQualityPrefersTheLast720pOtherwiseTheLastListed() {
        // vod.mpd lists 360, 720 and 1080, so its 720p bandwidth, 2 500 000, starts; vod-low.mpd
        // has no 720p and falls back to its last entry, 480p at 1 200 000.
        load("/vod.mpd")
        assertEquals(2_500_000, player.player.config?.adaptationConfiguration?.startupBitrate)

        load("/vod-low.mpd")
        assertEquals(1_200_000, player.player.config?.adaptationConfiguration?.startupBitrate)
    }

    @Test
    fun shiftIsClampedToTheLiveWindowAndNearLiveAsksForLive() {
        load("/live.mpd")
        // timeShiftBufferDepth PT1H makes a 3600 s window, reported as a negative maximum shift.
        assertEquals(-3600.0, player.player.maxTimeShift, 0.01)

        // Beyond the window: clamped to its start.
        assertTrue(player.shift(-7200.0))
        assertEquals(-3600.0, player.timeShift, 0.5)

        // Within 5 s of live, or ahead of it: live is requested instead of a shift.
        assertFalse(player.shift(-3.0))
        assertFalse(player.shift(30.0))
        // Lets the main-thread work from the two calls run before the actions are compared.
        idle()
        assertEquals(listOf(PlayerUIEvent.REQUEST_LIVE, PlayerUIEvent.REQUEST_LIVE), uiActions)
        assertEquals(-3600.0, player.timeShift, 0.5)
    }

    @Test
    fun creditsAreEnteredAndLeftThenTheNextChapterIsAskedFor() {
        // Credit from 40 s to 58 s of the 60 s source; the seek to 45 lands inside it.
        val credit = CreditItem(creditType = CreditType.CREDIT, beginTime = 40, endTime = 58)
        load("/vod.mpd", listOf(credit))

        // A seek sets the app's clock itself; credits follow from the next second of playback.
        player.player.seek(45.0)
        player.player.play()
        // 1.5 s of looper time reaches the next whole second of playback after the seek, when the
        // credit is entered.
        advance(1_500)
        assertTrue(player.isCreditToEnd)
        assertEquals(1, tocEntered.size)
        // The credit is the first entry reached, so there is no current item.
        assertNull(tocEntered[0].first)
        assertEquals(CreditType.CREDIT, tocEntered[0].second.creditType)

        // The last 5.1 seconds show no credit: leaving reports an UNKNOWN entry.
        player.player.seek(55.0)
        advance(1_500)
        assertEquals(2, tocEntered.size)
        assertEquals(CreditType.UNKNOWN, tocEntered[1].second.creditType)

        // Playback runs to the end; 500 ms later the screen is asked for the next chapter.
        advance(5_000)
        assertTrue(events.contains("finished"))
        // Sleeps 800 ms of real time, longer than the 500 ms delay, then idles the looper so the
        // posted request reaches uiActions.
        Thread.sleep(800)
        idle()
        assertTrue(uiActions.contains(PlayerUIEvent.PLAYER_NEXT_CHAPTER))
    }

    @Test
    fun theSportScreenIsToldItsChapterCompletedWhenPlaybackEnds() {
        // Under the SPORT controls the end of playback reports CHAPTER_COMPLETED rather than
        // PLAYER_NEXT_CHAPTER.
        player.setUIType(PlayerUIType.SPORT)
        load("/vod.mpd")
        // From 58 s, 3 s of looper time runs past the 60 s end.
        player.player.seek(58.0)
        player.player.play()
        advance(3_000)
        assertTrue(events.contains("finished"))
        Thread.sleep(800)
        idle()
        assertTrue(uiActions.contains(PlayerUIEvent.CHAPTER_COMPLETED))
        assertFalse(uiActions.contains(PlayerUIEvent.PLAYER_NEXT_CHAPTER))
    }

    @Test
    fun theChapterButtonOpensTheSportPlaylistAndTheOtherScreensChapterList() {
        player.playerUI.findViewById<View>(R.id.tvChapter).performClick()
        // The click's action is posted, so the looper is idled on each poll before uiActions is
        // checked.
        waitFor("the VOD screen's chapter list asked for") { idle(); PlayerUIEvent.PLAYER_LIST_CHAPTER in uiActions }

        player.setUIType(PlayerUIType.SPORT)
        // The sport layout replaces the VOD one off the main thread; waiting until the container's
        // child is PlayerUISport with its own tvChapter makes the next click hit the new controls,
        // not the old ones.
        waitFor("the sport controls inflated") {
            idle()
            (player.playerUI.findViewById<ViewGroup>(R.id.frameUIContainer)?.getChildAt(0) as? ViewGroup)
                ?.takeIf { it.javaClass.simpleName == "PlayerUISport" }?.findViewById<View>(R.id.tvChapter) != null
        }
        player.playerUI.findViewById<View>(R.id.tvChapter).performClick()
        waitFor("the sport playlist asked for") { idle(); PlayerUIEvent.ON_OPEN_PLAYLIST in uiActions }
    }

    @Test
    fun theThumbnailTrackGivesEachTimeItsSpriteRegion() {
        // The track's second cue covers 10 s to 20 s at x=160, so a lookup at 15 s falls in it.
        load("/vod.mpd", thumbnails = "/thumbs.vtt")
        // The thumbnail track loads after ready, so getThumbnail is polled until it is non-null.
        waitFor("the thumbnails loaded") { player.player.getThumbnail(15.0) != null }
        val thumbnail = player.player.getThumbnail(15.0)!!
        assertEquals(160, thumbnail.x)
        // The sprite's relative name is resolved against the track's URL, giving an absolute
        // address on the server's port.
        assertEquals("http://127.0.0.1:${server.address.port}/sprite.png", thumbnail.uri.toString())
    }

    // Waiting for ready also keeps a late manifest out of the next test's start: the main-thread
    // work it posts (the track settings' radio buttons) fails while Robolectric sets up.
    private fun load(path: String, credits: List<CreditItem>? = null, thumbnails: String? = null) {
        // Clearing an earlier ready lets a second load within one test wait for its own event.
        events.remove("ready")
        val base = "http://127.0.0.1:${server.address.port}"
        // With no thumbnail path, an empty string is passed.
        player.setSource("$base$path", thumbnails?.let { base + it } ?: "", false, credits)
        waitFor("the source became ready") { events.contains("ready") }
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        // Ten seconds of wall clock; each pass sleeps 20 ms and idles the main looper so work
        // posted from other threads runs.
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (!done() && System.nanoTime() < deadline) {
            Thread.sleep(20)
            idle()
        }
        // done is checked once more, so a condition met on the final pass still passes, and a
        // failure names what was awaited.
        assertTrue(what, done())
    }

    /**
     * Runs every task due now on the paused main looper without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Moves the paused looper's clock forward by ms and runs the tasks that fall due; the tests
     * rely on it to move playback forward.
     */
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)

    /**
     * Records a short name per event; onNewTOCEntered keeps its two items and drops
     * timeToNextChapter, and several callbacks record nothing.
     */
    private val recorder = object : PlayerListener {
        override fun onReady(event: ReadyEvent) { events += "ready" }
        override fun onPlaying(event: PlayingEvent) { events += "playing" }
        override fun onPaused(event: PausedEvent) { events += "paused" }
        override fun onPlaybackFinished(event: PlaybackFinishedEvent) { events += "finished" }
        override fun onError(event: ErrorEvent) { events += "error ${event.code} ${event.message}" }
        override fun onDestroyed(event: DestroyEvent) {}
        override fun onSourceLoaded(event: SourceLoadedEvent) { events += "loaded" }
        override fun onSourceUnloaded(event: SourceUnloadedEvent) {}
        override fun onSeeked(event: SeekedEvent) {}
        override fun onNewTOCEntered(currentItem: CreditItem?, nextItem: CreditItem, timeToNextChapter: Int) {
            tocEntered += currentItem to nextItem
        }
        override fun onElapseTimeChanged(eta: Int) {}
        override fun onFullscreenEnter(event: FullscreenEnterEvent) {}
        override fun onFullscreenExit(event: FullscreenExitEvent) {}
    }

    private companion object {
        /**
         * One video representation per height and bandwidth pair, with width at 16:9 by integer
         * division (720 gives 1280, 360 gives 640), plus a single audio set.
         */
        fun vod(qualities: List<Pair<Int, Int>>) = """<?xml version="1.0"?>
<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT60S" minBufferTime="PT2S" profiles="urn:mpeg:dash:profile:isoff-on-demand:2011">
  <Period id="0" start="PT0S">
    <AdaptationSet id="1" contentType="video" mimeType="video/mp4">
${qualities.joinToString("\n") { (h, b) -> """      <Representation id="v$h" bandwidth="$b" width="${h * 16 / 9}" height="$h" codecs="avc1.64001f"><BaseURL>v$h.mp4</BaseURL></Representation>""" }}
    </AdaptationSet>
    <AdaptationSet id="2" contentType="audio" mimeType="audio/mp4" lang="vi">
      <Representation id="a1" bandwidth="128000" codecs="mp4a.40.2"><BaseURL>a.mp4</BaseURL></Representation>
    </AdaptationSet>
  </Period>
</MPD>"""

        /**
         * A live manifest with one 720p representation and a one-hour shift window; each ${'$'}
         * writes a literal dollar sign, so $Number$ reaches the manifest unchanged.
         */
        const val LIVE = """<?xml version="1.0"?>
<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="dynamic" availabilityStartTime="2020-01-01T00:00:00Z" timeShiftBufferDepth="PT1H" minimumUpdatePeriod="PT2S" minBufferTime="PT2S" profiles="urn:mpeg:dash:profile:isoff-live:2011">
  <Period id="0" start="PT0S">
    <AdaptationSet id="1" contentType="video" mimeType="video/mp4">
      <SegmentTemplate media="v-${'$'}Number${'$'}.m4s" initialization="v-init.mp4" duration="2" startNumber="1"/>
      <Representation id="v720" bandwidth="2500000" width="1280" height="720" codecs="avc1.64001f"/>
    </AdaptationSet>
  </Period>
</MPD>"""
    }
}
