// Stand-in for the video player SDK (not served here): reads HLS and DASH manifests with
// ExoPlayer's parsers into StreamInfo.
package com.bitmovin.player.component.stream

import android.net.Uri
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.config.media.SourceType
import com.bitmovin.player.config.quality.AudioQuality
import com.bitmovin.player.config.quality.VideoQuality
import com.bitmovin.player.config.track.AudioTrack
import com.bitmovin.player.config.track.SubtitleTrack
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser
import java.io.ByteArrayInputStream

internal object ManifestParser {

    /** Parses a manifest; [loadText] fetches further playlists (an HLS variant) by URL. */
    fun parse(source: SourceItem, uri: Uri, body: ByteArray, loadText: (Uri) -> ByteArray): StreamInfo =
        when (source.type) {
            // Any type other than DASH and HLS gets an empty StreamInfo here, with zero duration,
            // no tracks and no qualities, where the SDK reports a progressive file's real
            // duration.
            SourceType.DASH -> parseDash(source, uri, body)
            SourceType.HLS -> parseHls(source, uri, body, loadText)
            else -> StreamInfo(source, 0.0, false, 0.0, 0.0, emptyList(), emptyList(), emptyList(), emptyList())
        }

    private fun parseHls(source: SourceItem, uri: Uri, body: ByteArray, loadText: (Uri) -> ByteArray): StreamInfo {
        val parser = HlsPlaylistParser()
        var master: HlsMasterPlaylist? = null
        var media: HlsMediaPlaylist? = null
        when (val playlist = parser.parse(uri, ByteArrayInputStream(body))) {
            is HlsMasterPlaylist -> master = playlist
            is HlsMediaPlaylist -> media = playlist
        }
        if (master != null && master.variants.isNotEmpty()) {
            val variantUri = master.variants[0].url
            val mediaParser = HlsPlaylistParser(master, null)
            media = mediaParser.parse(variantUri, ByteArrayInputStream(loadText(variantUri))) as? HlsMediaPlaylist
        }
        val live = media != null && !media.hasEndTag
        val length = (media?.durationUs ?: 0L) / 1_000_000.0
        val target = (media?.targetDurationUs ?: 0L) / 1_000_000.0
        val videos = master?.variants.orEmpty().mapIndexed { i, v -> videoQuality(v.format, i) }
        val audios = master?.audios.orEmpty().mapIndexed { i, r ->
            AudioTrack(r.url?.toString(), r.name, r.format.id ?: "audio$i", i == 0, r.format.language)
        }
        val subtitles = master?.subtitles.orEmpty().mapIndexed { i, r ->
            SubtitleTrack(r.url.toString(), r.format.sampleMimeType, r.name, r.format.id ?: "subtitle$i", false, r.format.language)
        }
        return StreamInfo(
            source,
            if (live) Double.POSITIVE_INFINITY else length,
            live,
            if (live) length else 0.0,
            if (live) 3 * target else 0.0,
            audios,
            subtitles,
            videos,
            emptyList()
        )
    }

    private fun parseDash(source: SourceItem, uri: Uri, body: ByteArray): StreamInfo {
        val manifest: DashManifest = DashManifestParser().parse(uri, ByteArrayInputStream(body))
        val sets = if (manifest.periodCount > 0) manifest.getPeriod(0).adaptationSets else emptyList()
        val videoFormats = sets.filter { it.type == C.TRACK_TYPE_VIDEO }.flatMap { set -> set.representations.map { it.format } }
        val audioSets = sets.filter { it.type == C.TRACK_TYPE_AUDIO }
        val textSets = sets.filter { it.type == C.TRACK_TYPE_TEXT }
        val audios = audioSets.mapIndexed { i, set ->
            val format = set.representations[0].format
            AudioTrack(null, format.label ?: format.language ?: "audio$i", set.id.toString(), i == 0, format.language)
        }
        val audioQualities = audioSets.flatMap { set -> set.representations.map { it.format } }.mapIndexed { i, f ->
            AudioQuality(f.id ?: "audio-quality$i", "${f.bitrate / 1000}kbps", f.bitrate, f.codecs)
        }
        val subtitles = textSets.mapIndexed { i, set ->
            val representation = set.representations[0]
            val format = representation.format
            SubtitleTrack(representation.baseUrl, format.sampleMimeType ?: format.containerMimeType,
                format.label ?: format.language ?: "subtitle$i", set.id.toString(), false, format.language)
        }
        val window = if (manifest.timeShiftBufferDepthMs == C.TIME_UNSET) 0.0 else manifest.timeShiftBufferDepthMs / 1000.0
        val delay = if (manifest.suggestedPresentationDelayMs == C.TIME_UNSET) 0.0 else manifest.suggestedPresentationDelayMs / 1000.0
        return StreamInfo(
            source,
            if (manifest.dynamic) Double.POSITIVE_INFINITY else manifest.durationMs / 1000.0,
            manifest.dynamic,
            if (manifest.dynamic) window else 0.0,
            delay,
            audios,
            subtitles,
            videoFormats.mapIndexed { i, f -> videoQuality(f, i) },
            audioQualities
        )
    }

    private fun videoQuality(format: Format, index: Int): VideoQuality {
        val label = if (format.height > 0) "${format.height}p" else "${format.bitrate / 1000}kbps"
        val frameRate = if (format.frameRate == Format.NO_VALUE.toFloat()) 0f else format.frameRate
        return VideoQuality(format.id ?: "video$index", label, format.bitrate, format.codecs, frameRate, format.width, format.height)
    }
}
