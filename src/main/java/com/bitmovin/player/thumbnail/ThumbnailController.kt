/*
 * Keeps the thumbnails of the current source in memory and answers time lookups from them. After
 * start, a source-loaded event clears the list and, if the source has a thumbnail track URL,
 * downloads and parses it in a coroutine. A source-unloaded event cancels that download and clears
 * the list. Stop removes both listeners and cancels any pending download. A failed load is
 * reported as a warning and leaves the list empty.
 */
package com.bitmovin.player.thumbnail

import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.config.Thumbnail
import com.bitmovin.player.core.BasePlayerComponent
import com.bitmovin.player.component.deficiency.DeficiencyService
import com.bitmovin.player.events2.EventBus
import com.bitmovin.player.util.CoroutineScopeProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class ThumbnailController(
    scopeProvider: CoroutineScopeProvider,
    private val eventEmitter: EventBus,
    private val deficiencyService: DeficiencyService,
    private val thumbnailTrackDownloader: ThumbnailTrackDownloader
) : BasePlayerComponent(), ThumbnailService, CastConfigProvider {

    // region Fields
    private val scope = scopeProvider.createCoroutineScope()
    /**
     * Holds the most recent download; it is cancelled before a new one starts, on unload and on
     * stop.
     */
    private var loadJob: Job? = null
    /**
     * Replaced as a whole rather than mutated: with an empty list when a source loads or unloads,
     * and with the download result when it finishes.
     */
    private var thumbnails: List<Thumbnail> = listOf()
    // endregion

    override fun getThumbnail(time: Double): Thumbnail? {
        // Both bounds are inclusive, so where ranges touch the earlier entry wins: with [0,5] and
        // [5,10], time 5 returns the first. Returns null while nothing is loaded or after a
        // failure.
        return thumbnails.firstOrNull { it.start <= time && it.end >= time }
    }

    override fun start() {
        super.start()
        eventEmitter.let {
            it.addListener(SourceUnloadedEvent::class, ::onSourceUnloaded)
            it.addListener(SourceLoadedEvent::class, ::onSourceLoaded)
        }
    }

    override fun stop() {
        eventEmitter.let {
            it.removeListener(SourceLoadedEvent::class, ::onSourceLoaded)
            it.removeListener(SourceUnloadedEvent::class, ::onSourceUnloaded)
        }
        cancelLoad()
        super.stop()
    }

    private fun cancelLoad() {
        // Cancel ongoing load operation
        loadJob?.cancel()
    }

    // region Event Handlers
    private fun onSourceLoaded(event: SourceLoadedEvent) {
        // Events that arrive while the component is disabled leave the current thumbnails and
        // download untouched.
        if (!isEnabled) {
            return
        }

        // Clean-up before loading new thumbnails
        thumbnails = listOf()

        // A source without a thumbnail track URL keeps the empty list and starts no download.
        event.sourceItem?.thumbnailTrack?.url?.let {
            loadThumbnailTrack(it)
        }
    }

    private fun onSourceUnloaded(event: SourceUnloadedEvent) {
        if (!isEnabled) {
            return
        }

        cancelLoad()
        thumbnails = listOf()
    }
    // endregion

    private fun loadThumbnailTrack(url: String) {
        cancelLoad()

        loadJob = scope.launch {
            // Runs when the download finishes; a failure reports its warning and still replaces
            // the list with an empty one.
            thumbnails = when (val result = thumbnailTrackDownloader.loadThumbnails(url)) {
                is ThumbnailLoadResult.Success -> result.thumbnails
                is ThumbnailLoadResult.Failure -> {
                    deficiencyService.reportWarning(result.warning)
                    listOf()
                }
            }
        }
    }
}
