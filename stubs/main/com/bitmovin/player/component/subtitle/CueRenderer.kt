// Stand-in for the video player SDK (not served here): the cues of the chosen subtitle track of the
// local player. A WebVTT track is fetched and decoded with ExoPlayer's decoder when chosen; with
// each time update the cues starting are reported with CueEnter and those ending with CueExit.
package com.bitmovin.player.component.subtitle

import android.os.Handler
import com.bitmovin.player.api.event.data.CueEnterEvent
import com.bitmovin.player.api.event.data.CueExitEvent
import com.bitmovin.player.api.event.data.SubtitleChangedEvent
import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.bitmovin.player.component.stream.HttpLoader
import com.bitmovin.player.config.track.Cue
import com.bitmovin.player.core.BasePlayerComponent
import com.bitmovin.player.events2.EventBus
import com.google.android.exoplayer2.text.Subtitle
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder
import java.util.concurrent.Executors

internal class CueRenderer(
    private val mainHandler: Handler,
    private val eventBus: EventBus
) : BasePlayerComponent(), SubtitleRenderer {
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "subtitle-loader").apply { isDaemon = true } }
    private var cues: List<Cue> = emptyList()
    private val shown = LinkedHashSet<Cue>()
    private var generation = 0

    private val onSubtitleChanged: (SubtitleChangedEvent) -> Unit = { event -> load(event.newSubtitleTrack?.url) }
    private val onTime: (TimeChangedEvent) -> Unit = { event -> update(event.time) }

    override fun start() {
        super.start()
        eventBus.subscribe(SubtitleChangedEvent::class, onSubtitleChanged)
        eventBus.subscribe(TimeChangedEvent::class, onTime)
    }

    override fun stop() {
        eventBus.unsubscribe(SubtitleChangedEvent::class, onSubtitleChanged)
        eventBus.unsubscribe(TimeChangedEvent::class, onTime)
        executor.shutdownNow()
        super.stop()
    }

    private fun load(url: String?) {
        val loadGeneration = ++generation
        clear()
        cues = emptyList()
        // Only a track whose URL path ends in .vtt gets cues in this stub. TTML and SRT tracks,
        // which the SDK renders, stay without cues.
        if (url == null || !url.substringBefore('?').endsWith(".vtt", ignoreCase = true)) return
        executor.execute {
            val decoded = runCatching { decode(HttpLoader.get(url).body) }.getOrDefault(emptyList())
            mainHandler.post { if (loadGeneration == generation) cues = decoded }
        }
    }

    private fun decode(body: ByteArray): List<Cue> {
        val decoder = WebvttDecoder()
        val input = decoder.dequeueInputBuffer() ?: return emptyList()
        input.ensureSpaceForWrite(body.size)
        input.data!!.put(body).flip()
        input.timeUs = 0
        decoder.queueInputBuffer(input)
        var output = decoder.dequeueOutputBuffer()
        while (output == null) {
            Thread.sleep(5)
            output = decoder.dequeueOutputBuffer()
        }
        try {
            return cuesOf(output)
        } finally {
            output.release()
            decoder.release()
        }
    }

    private fun cuesOf(subtitle: Subtitle): List<Cue> {
        val result = mutableListOf<Cue>()
        for (i in 0 until subtitle.eventTimeCount - 1) {
            val start = subtitle.getEventTime(i) / 1_000_000.0
            val end = subtitle.getEventTime(i + 1) / 1_000_000.0
            subtitle.getCues(subtitle.getEventTime(i)).forEach { result += Cue(start, end, it.text, it.bitmap) }
        }
        return result
    }

    private fun update(time: Double) {
        val active = cues.filter { time >= it.start && time < it.end }.toSet()
        shown.filter { it !in active }.forEach {
            shown.remove(it)
            eventBus.emitEvent(CueExitEvent(it))
        }
        active.filter { it !in shown }.forEach {
            shown.add(it)
            eventBus.emitEvent(CueEnterEvent(it))
        }
    }

    /** Ends the cues on screen (on unload or a change of track). */
    fun clear() {
        shown.toList().forEach { eventBus.emitEvent(CueExitEvent(it)) }
        shown.clear()
    }
}
