// Stand-in for the video player SDK (not served here): loads the local player's source: fetches
// and parses its manifest off the main thread, then reports it (DownloadFinished, SourceLoaded) or
// fails with an error event; unloading reports SourceUnloaded.
package com.bitmovin.player.component.stream

import android.net.Uri
import android.os.Handler
import com.bitmovin.player.PlayerException
import com.bitmovin.player.api.event.data.DownloadFinishedEvent
import com.bitmovin.player.api.event.data.SourceLoadEvent
import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.component.deficiency.DeficiencyService
import com.bitmovin.player.component.media.CastMediaLoader
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.config.media.SourceType
import com.bitmovin.player.config.network.HttpRequestType
import com.bitmovin.player.core.BasePlayerComponent
import com.bitmovin.player.events2.EventBus
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class StreamManager(
    private val mainHandler: Handler,
    private val eventBus: EventBus,
    private val deficiencyService: DeficiencyService
) : BasePlayerComponent(), CastMediaLoader {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "stream-loader").apply { isDaemon = true } }
    private val listeners = mutableListOf<(StreamInfo) -> Unit>()
    private var generation = 0

    /** The source being loaded or loaded, null when none. */
    var sourceItem: SourceItem? = null
        private set

    /** What the manifest of the loaded source says, null until it is loaded. */
    var stream: StreamInfo? = null
        private set

    fun addStreamListener(listener: (StreamInfo) -> Unit) {
        listeners += listener
    }

    override fun load(sourceConfiguration: SourceConfiguration) {
        val item = sourceConfiguration.getFirstSourceItem()
            ?: throw PlayerException(PlayerException.SOURCE_MISSING, "The source configuration holds no source item")
        unload()
        val loadGeneration = ++generation
        sourceItem = item
        eventBus.emitEvent(SourceLoadEvent(item))
        executor.execute {
            val outcome = runCatching {
                // Only DASH and HLS sources have a manifest to read; others are played as they are.
                if (item.type != SourceType.DASH && item.type != SourceType.HLS) {
                    // No request is made for such a source, so it loads as not live, with zero
                    // duration and no tracks, where the SDK reads the duration of a progressive
                    // file from the media itself.
                    return@runCatching null to ManifestParser.parse(item, Uri.parse(item.url), ByteArray(0)) { ByteArray(0) }
                }
                val manifest = HttpLoader.get(item.url)
                val info = if (manifest.isSuccess) {
                    ManifestParser.parse(item, Uri.parse(manifest.url), manifest.body) { uri ->
                        HttpLoader.get(uri.toString()).also {
                            if (!it.isSuccess) throw PlayerException(PlayerException.SOURCE_MANIFEST_LOAD_FAILED, "HTTP ${it.status} for $uri", it.status)
                        }.body
                    }
                } else null
                manifest to info
            }
            mainHandler.post {
                if (loadGeneration != generation) return@post
                outcome.fold({ (manifest, info) -> onManifest(item, manifest, info) }, { onFailure(item, it) })
            }
        }
    }

    private fun onManifest(item: SourceItem, manifest: HttpResult?, info: StreamInfo?) {
        // Only the manifest download is reported. No media segment is fetched here, so no
        // DownloadFinishedEvent follows for segments, which the SDK reports for each download.
        if (manifest != null) eventBus.emitEvent(
            DownloadFinishedEvent(requestType(item), item.url, manifest.lastRedirectLocation, manifest.status,
                manifest.seconds, manifest.body.size.toLong(), info != null)
        )
        if (info == null) {
            onFailure(item, PlayerException(PlayerException.SOURCE_MANIFEST_LOAD_FAILED, "HTTP ${manifest?.status} for ${item.url}", manifest?.status))
            return
        }
        stream = info
        eventBus.emitEvent(SourceLoadedEvent(item))
        listeners.toList().forEach { it(info) }
    }

    private fun onFailure(item: SourceItem, error: Throwable) {
        val exception = error as? PlayerException
            ?: PlayerException(PlayerException.SOURCE_MANIFEST_LOAD_FAILED, "Could not load ${item.url}: ${error.message}")
        deficiencyService.handle(exception.toErrorEvent())
    }

    private fun requestType(item: SourceItem) = when (item.type) {
        SourceType.DASH -> HttpRequestType.MANIFEST_DASH
        SourceType.HLS -> HttpRequestType.MANIFEST_HLS_MASTER
        SourceType.PROGRESSIVE -> HttpRequestType.MEDIA_PROGRESSIVE
        else -> HttpRequestType.UNKNOWN
    }

    override fun unload() {
        generation++
        sourceItem ?: return
        sourceItem = null
        stream = null
        eventBus.emitEvent(SourceUnloadedEvent())
    }

    override fun stop() {
        generation++
        executor.shutdownNow()
        super.stop()
    }
}
