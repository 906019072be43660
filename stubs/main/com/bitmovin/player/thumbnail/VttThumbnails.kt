// Stand-in for the video player SDK (not served here): the thumbnail track loader that the
// player's ThumbnailController asks for a source's previews. It reads the WebVTT thumbnail track
// (cues like "sprite.jpg#xywh=0,0,160,90") over HTTP, in place of the vendored loader and parser
// that stay out of the build.
package com.bitmovin.player.thumbnail

import android.net.Uri
import com.bitmovin.player.api.event.data.WarningEvent
import com.bitmovin.player.component.stream.HttpLoader
import com.bitmovin.player.config.Thumbnail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VttThumbnails : ThumbnailTrackDownloader {
    override suspend fun loadThumbnails(url: String): ThumbnailLoadResult = withContext(Dispatchers.IO) {
        try {
            val result = HttpLoader.get(url)
            if (result.isSuccess) ThumbnailLoadResult.Success(parse(Uri.parse(result.url), String(result.body)))
            else ThumbnailLoadResult.Failure(WarningEvent(4006, "Could not load thumbnail track"))
        } catch (e: java.io.IOException) {
            ThumbnailLoadResult.Failure(WarningEvent(4006, "Could not load thumbnail track"))
        }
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
