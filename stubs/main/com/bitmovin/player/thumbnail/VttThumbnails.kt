// Stand-in for the video player SDK (not served here): the preview thumbnails of the local
// player's source, read from its WebVTT thumbnail track (cues like "sprite.jpg#xywh=0,0,160,90")
// when the source loads.
package com.bitmovin.player.thumbnail

import android.net.Uri
import android.os.Handler
import com.bitmovin.player.component.stream.HttpLoader
import com.bitmovin.player.config.Thumbnail
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.core.BasePlayerComponent
import java.util.concurrent.Executors

internal class VttThumbnails(private val mainHandler: Handler) : BasePlayerComponent(), CastConfigProvider {
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "thumbnail-loader").apply { isDaemon = true } }
    @Volatile
    private var thumbnails: List<Thumbnail> = emptyList()
    private var generation = 0

    override fun getThumbnail(time: Double): Thumbnail? =
        thumbnails.firstOrNull { time >= it.start && time < it.end } ?: thumbnails.lastOrNull()?.takeIf { time >= it.end }

    fun onSource(item: SourceItem) {
        val track = item.thumbnailTrack ?: return
        val loadGeneration = ++generation
        executor.execute {
            val parsed = runCatching {
                val result = HttpLoader.get(track.url)
                if (result.isSuccess) parse(Uri.parse(result.url), String(result.body)) else emptyList()
            }.getOrDefault(emptyList())
            mainHandler.post { if (loadGeneration == generation) thumbnails = parsed }
        }
    }

    fun onUnloaded() {
        generation++
        thumbnails = emptyList()
    }

    override fun stop() {
        executor.shutdownNow()
        super.stop()
    }

    companion object {
        private val TIMING = Regex("""^\s*((?:\d+:)?\d+:\d+\.\d+)\s*-->\s*((?:\d+:)?\d+:\d+\.\d+)""")
        private val REGION = Regex("""#xywh=(\d+),(\d+),(\d+),(\d+)""")

        fun parse(base: Uri, text: String): List<Thumbnail> {
            val lines = text.lines()
            val result = mutableListOf<Thumbnail>()
            var i = 0
            while (i < lines.size) {
                val timing = TIMING.find(lines[i])
                if (timing == null || i + 1 >= lines.size) {
                    i++
                    continue
                }
                val cueText = lines[i + 1].trim()
                val region = REGION.find(cueText)
                val imagePath = cueText.substringBefore('#')
                val image = Uri.parse(java.net.URI(base.toString()).resolve(imagePath).toString())
                val (x, y, w, h) = region?.destructured?.toList()?.map { it.toInt() } ?: listOf(0, 0, 0, 0)
                result += Thumbnail(seconds(timing.groupValues[1]), seconds(timing.groupValues[2]), x, y, w, h, image, cueText)
                i += 2
            }
            return result
        }

        private fun seconds(stamp: String): Double =
            stamp.split(':').fold(0.0) { total, part -> total * 60 + part.toDouble() }
    }
}
