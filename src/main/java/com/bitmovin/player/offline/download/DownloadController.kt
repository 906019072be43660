/*
 * Base class that prepares one offline content item through ExoPlayer's DownloadHelper and follows
 * its downloads in a shared DownloadManager, including the optional WebVTT thumbnail track.
 * Construction starts a private handler thread, registers pause/resume and download listeners on
 * the manager, and posts helper preparation to that thread. Subclasses supply the source URI, the
 * helper, initialization and the handling of persisted track states. On successful preparation the
 * stored track states are read, every stored download is replayed through the same path as live
 * events, and progress tracking starts once both preparation and manager initialization have
 * happened. A read-write lock on the released flag lets callbacks run concurrently while release
 * runs alone.
 */
package com.bitmovin.player.offline.download

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.exoplayer.download.OfflineStateListener
import com.bitmovin.player.exoplayer.upstream.PlayerDataSourceFactory
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.OfflineUtils
import com.bitmovin.player.offline.options.OfflineContentOptions
import com.bitmovin.player.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.offline.options.OfflineOptionEntryState
import com.bitmovin.player.offline.options.OptionEntryFactory
import com.bitmovin.player.offline.options.ThumbnailOfflineOptionEntry
import com.bitmovin.player.offline.requireCache
import com.bitmovin.player.offline.storage.DownloadTrackState
import com.bitmovin.player.offline.storage.TrackState
import com.bitmovin.player.offline.storage.TrackStateFileFactory
import com.bitmovin.player.offline.trackKeyDeserializers
import com.bitmovin.player.offline.trackStatusFile
import com.bitmovin.player.util.common.PlayerUtils
import com.bitmovin.player.util.mime.MimeType
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import java.io.IOException
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * The abstract factories createSourceUri and createDownloadHelper run from this constructor's
 * property initializers, before any subclass property is initialized, so overrides must not depend
 * on subclass state; contentType is passed on only to OfflineUtils.createRequestData.
 */
internal abstract class DownloadController(
    val offlineContent: OfflineContent,
    userAgent: String,
    context: Context,
    val contentType: Int
) : DownloadHandler {
    /**
     * Every notification goes through this nullable listener, so after release sets it to null all
     * callbacks become no-ops.
     */
    private var listener: DownloadHandlerListener? = null
    /**
     * Set true only at the end of a successful onPrepared and false again on a prepare error;
     * onInitialized uses it to skip progress checks until preparation is done.
     */
    private var loaded = false
    private var failed = false
    /**
     * Lets pause and resume notify the listener only on an actual transition, so repeated calls
     * from the manager report once.
     */
    private var paused = false
    /**
     * Written once under the write lock in release and read under the read lock by every callback,
     * which then return early.
     */
    private var released = false

    private val httpFactory = PlayerDataSourceFactory(context, userAgent, null)

    /**
     * Downloads and helper preparation read through the offline content's cache first and fall
     * back to HTTP through httpFactory.
     */
    private val cacheFactory = CacheDataSourceFactory(
        DownloadCacheProvider.getCache(offlineContent.requireCache()),
        httpFactory
    )

    /**
     * Download events are matched against this URI to decide whether they belong to this content.
     */
    val sourceUri = createSourceUri(offlineContent.sourceItem)

    val downloadHelper = createDownloadHelper(cacheFactory)

    private val trackStateFile = TrackStateFileFactory.create(offlineContent.trackStatusFile)
    /**
     * Read locks are taken by the manager and helper callbacks; only release takes the write lock.
     */
    private val stateLock = ReentrantReadWriteLock()

    /**
     * Replaced by updateStateFromTrackState, updateDownloadState and hasStateChanged, and read
     * when building thumbnailEntry.
     */
    var downloadState = OfflineOptionEntryState.NOT_DOWNLOADED

    private val downloadManager = DownloadManagerHolder.getDownloadManager(offlineContent, context, userAgent)
    /**
     * Progress is reported through progressCallback every PROGRESS_REPORT_INTERVAL milliseconds
     * (1000).
     */
    val progressTracker = createProgressTracker(downloadManager, PROGRESS_REPORT_INTERVAL)
    private val handlerThread = HandlerThread("trackStateIOHandler")
    /**
     * Assigned in init only after handlerThread.start(), because the thread has no looper before
     * it runs.
     */
    private val handler: Handler

    /**
     * Forwards the manager's pause and resume signals to pause() and resume().
     */
    private val stateListener = object : OfflineStateListener {
        override fun onPaused() {
            pause()
        }

        override fun onResumed() {
            resume()
        }
    }

    private val downloadListener = object : DownloadManager.Listener {
        override fun onInitialized(downloadManager: DownloadManager) {
            onInitialized()
        }

        override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
            removeThumbnailDownload(download)
        }

        override fun onDownloadChanged(
            downloadManager: DownloadManager,
            download: Download,
            exception: Exception?
        ) {
            updateThumbnailDownload(download)
        }
    }

    /**
     * At 100 percent or more, completion is reported and tracking stopped, so no further ticks
     * reach the listener.
     */
    private val progressCallback = { percentage: Float ->
        onProgress(percentage)
        if (percentage >= 100f) {
            onDownloadComplete()
            progressTracker.stopTracking()
        }
    }

    private val helperCallback = object : DownloadHelper.Callback {
        override fun onPrepared(helper: DownloadHelper) {
            onPrepared()
        }

        override fun onPrepareError(helper: DownloadHelper, e: IOException) {
            onPrepareFailed()
        }
    }

    /**
     * Listeners are registered before preparation is posted; onPrepared and onInitialized each
     * start progress tracking only if the other has already happened, so the check runs whichever
     * order the two events arrive in.
     */
    init {
        handlerThread.start()
        handler = createHandler(handlerThread)
        downloadManager.addOfflineStateListener(stateListener)
        downloadManager.addListener(downloadListener)

        progressTracker.setProgressListener(progressCallback)

        // Preparation runs on the handler thread rather than the constructing thread.
        handler.post { downloadHelper.prepare(helperCallback) }

        // Called last, after every base property and listener is set up.
        initialize()
    }

    /**
     * Rebuilt on each read from the current downloadState; null when the source item has no
     * thumbnail track.
     */
    val thumbnailEntry: ThumbnailOfflineOptionEntry?
        get() = offlineContent.sourceItem.thumbnailTrack?.let { OptionEntryFactory.createThumbnailEntry(it.id, downloadState) }

    /**
     * On an IOException the error carries the file's absolute path and onTrackStatesLoaded is not
     * called.
     */
    private fun loadTrackStates() {
        val tracks = try {
            trackStateFile.readTrackStates(*trackKeyDeserializers)
        } catch (e: IOException) {
            notifyError(4001, trackStateFile.file.absolutePath)
            return
        }

        onTrackStatesLoaded(tracks)
    }

    /**
     * Feeds each stored download through downloadListener, so only downloads passing the URI
     * filter in updateThumbnailDownload reach handleDownloadState; read errors are printed and
     * ignored so preparation still completes.
     */
    private fun loadDownloads() {
        try {
            downloadManager.downloadIndex.getDownloads().use { cursor ->
                if (cursor.moveToPosition(0)) {
                    do {
                        downloadListener.onDownloadChanged(downloadManager, cursor.download, null)
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the handler thread and starts tracking only if some progress above zero has already
     * been made.
     */
    private fun postProgressCheck() {
        handler.post {
            val progress = progressTracker.currentProgress()
            if (progress > 0.toDouble()) {
                startProgressTracking()
            }
        }
    }

    open fun onBeforeLoad() { /* Override if needed */ }

    open fun startProgressTracking() {
        progressTracker.startTracking()
    }

    /**
     * Always resets the state to NOT_DOWNLOADED and reports whether it differed, e.g. DOWNLOADED
     * returns true, NOT_DOWNLOADED returns false.
     */
    fun hasStateChanged(): Boolean {
        val previousState = downloadState
        downloadState = OfflineOptionEntryState.NOT_DOWNLOADED
        return previousState != downloadState
    }

    fun onDownloadComplete() {
        listener?.onCompleted()
    }

    /**
     * A thread holding read locks cannot acquire the write lock, so when release is called from
     * inside a locked callback its read holds are dropped first and taken back in the finally
     * block before the write lock is released. For example, a call from within
     * updateThumbnailDownload gives locks = 1; if the thread already holds the write lock, locks =
     * 0.
     */
    override fun release() {
        val lock = stateLock.readLock()
        var locks = if (stateLock.writeHoldCount == 0) stateLock.readHoldCount else 0
        for (i in 0 until locks) lock.unlock()
        val writeLock = stateLock.writeLock()
        writeLock.lock()
        try {
            // Makes release idempotent; a second call only re-takes and releases the locks.
            if (released) return
            released = true
            listener = null

            downloadManager.removeListener(downloadListener)
            downloadManager.removeOfflineStateListener(stateListener)

            with(progressTracker) {
                setProgressListener(null)

                stopTracking()
                dispose()
            }

            // Pending posts, such as a queued prepare or progress check, are dropped before the
            // thread quits so none runs after release.
            handler.removeCallbacksAndMessages(null)
            downloadHelper.release()
            handlerThread.quit()
        } finally {
            for (i in 0 until locks) lock.lock()
            writeLock.unlock()
        }
    }

    fun notifyCancelled() {
        listener?.onCancelled()
    }

    fun resume() {
        if (!paused) return
        paused = false
        listener?.onResumed()
    }

    fun pause() {
        if (paused) return
        paused = true
        listener?.onPaused()
    }

    override fun isLoaded(): Boolean {
        return loaded
    }

    /**
     * Stops tracking the removed request and, if other requests are still tracked, recomputes
     * progress.
     */
    open fun removeDownload(download: Download) {
        progressTracker.untrackDownload(download.request.id)
        if (!progressTracker.isIdle()) {
            progressTracker.update()
        }
    }

    private fun updateThumbnailDownload(download: Download) {
        val lock = stateLock.readLock()
        lock.lock()
        try {
            if (released) return

            // A download is kept if its URI is the source URI, or if it is WebVTT and its URI
            // string equals the source item's thumbnail track URL; everything else is ignored.
            if (
                (download.request.uri != sourceUri) &&
                (download.request.mimeType != MimeType.WebVtt.value ||
                    offlineContent.sourceItem.thumbnailTrack == null ||
                    !PlayerUtils.equalsNullSafe(
                        offlineContent.sourceItem.thumbnailTrack?.url,
                        download.request.uri.toString()
                    )
                )
            ) {
                return
            }

            handleDownloadState(download)
        } finally {
            lock.unlock()
        }
    }

    private fun removeThumbnailDownload(download: Download) {
        val lock = stateLock.readLock()
        lock.lock()
        try {
            if (released) return

            // Same filter as updateThumbnailDownload, so only this content's downloads are
            // untracked.
            if (
                (download.request.uri != sourceUri) &&
                (download.request.mimeType != MimeType.WebVtt.value ||
                    offlineContent.sourceItem.thumbnailTrack == null ||
                    !PlayerUtils.equalsNullSafe(
                        offlineContent.sourceItem.thumbnailTrack?.url,
                        download.request.uri.toString()
                    )
                )
            ) {
                return
            }

            removeDownload(download)
        } finally {
            lock.unlock()
        }
    }

    /**
     * Returns the unprefixed thumbnail key only when a thumbnail track exists and its option
     * action is DELETE; all other cases give an empty list.
     */
    override fun getDeleteKeys(offlineContentOptions: OfflineContentOptions): List<String> {
        val thumbnailTrack = offlineContent.sourceItem.thumbnailTrack

        @Suppress("SENSELESS_COMPARISON")
        if (offlineContentOptions.thumbnailOption == null || thumbnailTrack == null) {
            return listOf()
        }

        return when (offlineContentOptions.thumbnailOption.action) {
            OfflineOptionEntryAction.DOWNLOAD -> emptyList()
            OfflineOptionEntryAction.DELETE -> listOf(THUMBNAIL_TRACK_KEY)
            null -> emptyList()
        }
    }

    /**
     * Builds one WebVTT request for the thumbnail URL only when the action is DOWNLOAD; its id is
     * the content id prefixed to THUMBNAIL_TRACK_KEY and it carries no stream keys.
     */
    override fun createDownloadRequests(offlineContentOptions: OfflineContentOptions): List<DownloadRequest> {
        val thumbnailTrack = offlineContent.sourceItem.thumbnailTrack

        @Suppress("SENSELESS_COMPARISON")
        if (offlineContentOptions.thumbnailOption == null || thumbnailTrack == null) {
            return listOf()
        }

        val requestData = OfflineUtils.createRequestData(offlineContent, contentType)
        return when (offlineContentOptions.thumbnailOption.action) {
            OfflineOptionEntryAction.DOWNLOAD -> {
                val thumbnailUri = Uri.parse(thumbnailTrack.url)
                listOf(
                    DownloadRequest(
                        getCacheKey(THUMBNAIL_TRACK_KEY),
                        thumbnailUri,
                        MimeType.WebVtt.value,
                        emptyList<StreamKey>(),
                        null,
                        null,
                        requestData
                    )
                )
            }
            OfflineOptionEntryAction.DELETE -> emptyList()
            null -> emptyList()
        }
    }

    override fun setListener(listener: DownloadHandlerListener?) {
        this.listener = listener
    }

    /**
     * A failed download reports one error code when failureReason is 1001 and another otherwise;
     * queued, downloading and removing requests are added to tracking, and tracking finishes once
     * nothing tracked is left.
     */
    open fun handleDownloadState(download: Download) {
        when (download.state) {
            Download.STATE_FAILED -> {
                when (download.failureReason) {
                    1001 -> notifyError(2201)
                    else -> notifyError(2202)
                }
            }
            Download.STATE_QUEUED, Download.STATE_DOWNLOADING, Download.STATE_REMOVING -> {
                progressTracker.trackDownload(download.request.id)
            }
        }

        if (progressTracker.isIdle()) {
            progressTracker.finish()
        } else {
            progressTracker.update()
            progressTracker.startTracking()
        }
    }

    /**
     * Applies only track states whose key is a DownloadTrackState and returns whether the state
     * was applied.
     */
    fun updateStateFromTrackState(trackState: TrackState): Boolean {
        if (trackState.key !is DownloadTrackState) return false

        downloadState = stateFromCode(trackState.state)
        return true
    }

    /**
     * Goes through resolveState, so a FAILED state stays FAILED when the download is re-queued;
     * returns true only if the state changed.
     */
    fun updateDownloadState(download: Download): Boolean {
        val previousState = downloadState
        downloadState = resolveState(previousState, download.state)
        return previousState != downloadState
    }

    abstract fun initialize()

    abstract fun createSourceUri(sourceItem: SourceItem): Uri
    abstract fun createDownloadHelper(cacheFactory: DataSource.Factory): DownloadHelper

    /**
     * Clears loaded and sets failed, so isFailed reports true until a later successful prepare.
     */
    private fun onPrepareFailed() {
        val lock = stateLock.readLock()
        lock.lock()
        try {
            if (released) return
            loaded = false
            failed = true
            notifyError(1020)
        } finally {
            lock.unlock()
        }
    }

    abstract fun onTrackStatesLoaded(trackStates: Array<TrackState>)

    /**
     * Persisted track states are read before stored downloads are replayed, and loaded is set only
     * after both; if the manager is not yet initialized, onInitialized starts the progress check
     * later.
     */
    private fun onPrepared() {
        val lock = stateLock.readLock()
        lock.lock()
        try {
            if (released) return

            onBeforeLoad()

            loadTrackStates()

            loadDownloads()

            loaded = true
            failed = false

            if (downloadManager.isInitialized) {
                postProgressCheck()
            }
        } finally {
            lock.unlock()
        }
    }

    /**
     * Does nothing until preparation has succeeded; onPrepared covers the opposite order.
     */
    private fun onInitialized() {
        val lock = stateLock.readLock()
        lock.lock()
        try {
            if (released || !isLoaded()) return

            postProgressCheck()
        } finally {
            lock.unlock()
        }
    }

    override fun isFailed(): Boolean {
        return failed
    }

    fun onProgress(percentage: Float) {
        listener?.onProgress(percentage)
    }

    fun notifyError(errorCode: Int, vararg errorInfo: String) {
        listener?.onError(errorCode, *errorInfo)
    }

    /**
     * Example: StreamKey(0, 1, 2) gives the content id followed by "0:1:2".
     */
    fun getStreamKeyId(streamKey: StreamKey): String {
        return getCacheKey(toStreamKeyId(streamKey))
    }

    private fun getCacheKey(cacheKey: String): String {
        return buildCacheKey(cacheKey, offlineContent)
    }

    companion object {
        private const val PROGRESS_REPORT_INTERVAL = 1_000L
        private const val THUMBNAIL_TRACK_KEY = "thumb"
    }
}
