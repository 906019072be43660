/*
 * Extends the download manager so that pausing and resuming become two-step transitions tracked in
 * a pending state, which is settled only once the manager reports back. A pause is settled in
 * onIdle: the store then persists SUSPENDED and listeners get onSuspended. A resume is settled at
 * the next onDownloadChanged: the store persists RESUMABLE and listeners get onResumed. Completed
 * downloads are also counted and saved through the state store. The internal handler is replaced
 * by one that runs downloads only while the license provider reports a license, and that records
 * each stopped task's final state. The companion providers must be assigned before any overridden
 * hook reads them.
 */
package com.bitmovin.player.download

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.bitmovin.player.core.error.isDrmRelatedError
import com.bitmovin.player.download.support.BitmovinDownloadStateStore
import com.bitmovin.player.download.support.BitmovinLicenseProvider
import com.bitmovin.player.download.support.BitmovinRequirementsProvider
import com.bitmovin.player.offline.mapping.toBitmovinOfflineContent
import com.bitmovin.player.offline.storage.OfflineState
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloaderFactory
import com.google.android.exoplayer2.offline.WritableDownloadIndex
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.scheduler.RequirementsWatcher
import com.google.android.exoplayer2.util.Log
import java.io.File
import java.io.IOException
import java.util.HashSet

open class BitmovinDownloadManager(
    context: Context,
    downloadIndex: WritableDownloadIndex,
    downloaderFactory: DownloaderFactory,
    downloadStateFile: File,
    completedTaskCountFile: File,
    completedTaskWeightFile: File
) : DownloadManager(context, downloadIndex, downloaderFactory), DownloadManager.Listener {
    /**
     * Marks a pause or resume that has been requested but not yet settled; NONE means nothing is
     * pending.
     */
    private var state: PendingState = PendingState.NONE
    private var listeners: MutableSet<OfflineStateListener> = HashSet()
    /**
     * Persists the offline state, the completed-task count and weight, and saved content in the
     * three given files.
     */
    private val stateStore = BitmovinDownloadStateStore(downloadStateFile, completedTaskCountFile, completedTaskWeightFile)

    companion object {
        // Custom message that makes the internal handler sync its tasks
        private const val MSG_SYNC_TASKS = 1001
        // Message code used when the handler posts a finished download's update to the main
        // handler.
        private const val MSG_DOWNLOAD_UPDATE = 2
        // Failure reason of a download stopped by a DRM related error
        private const val FAILURE_REASON_DRM = 1001

        // Shared by every instance; reading either provider before it is assigned throws
        // UninitializedPropertyAccessException.
        lateinit var bitmovinLicenseProvider: BitmovinLicenseProvider
        lateinit var bitmovinRequirementsProvider: BitmovinRequirementsProvider
    }

    init {
        // Restores the persisted state at startup; for example, if the store says SUSPENDED and
        // downloads are not yet paused, state becomes PAUSED and stays pending until the first
        // onIdle.
        if (stateStore.state == OfflineState.SUSPENDED) pauseDownloads() else resumeDownloads()
        // Registers itself so that onIdle and onDownloadChanged can settle pending transitions.
        addListener(this)
    }

    private fun notifyListenersSuspended() {
        listeners.forEach { it.onSuspended() }
    }

    private fun notifyListenersResumed() {
        listeners.forEach { it.onResumed() }
    }

    open fun getCompletedTaskCount() = stateStore.completedTaskCount

    /**
     * The counter is raised before posting, so the message counts as outstanding while the
     * internal handler runs syncTasks for it.
     */
    fun requestSyncTasks() {
        pendingMessages++
        internalHandler.sendEmptyMessage(MSG_SYNC_TASKS)
    }

    /**
     * Builds the handler from the current parallel-download limit, retry count and paused flag,
     * and adds the shared license provider.
     */
    override fun createInternalHandler(
        internalThread: HandlerThread,
        downloadIndex: WritableDownloadIndex,
        downloaderFactory: DownloaderFactory,
        mainHandler: Handler
    ): InternalHandler = LicenseCheckingHandler(
        internalThread,
        downloadIndex,
        downloaderFactory,
        mainHandler,
        getMaxParallelDownloads(),
        getMinRetryCount(),
        downloadsPaused,
        bitmovinLicenseProvider)


    /**
     * The given requirements are not passed on; the provider builds the watcher from its own
     * settings.
     */
    override fun createRequirementsWatcher(
        context: Context,
        requirementsListener: RequirementsWatcher.Listener,
        requirements: Requirements
    ): RequirementsWatcher =
        bitmovinRequirementsProvider.createRequirementsWatcher(context, requirementsListener)

    fun resetDownloadState() {
        stateStore.reset()
    }

    /**
     * Replaces the watcher, starts it, and feeds back the not-met requirement flags it returns, so
     * the current requirement state is applied at once instead of at the next change.
     */
    fun restartRequirementsWatcher() {
        requirementsWatcher = createRequirementsWatcher(context, requirementsListener, requirements)
        val daRequirement = requirementsWatcher!!.start()
        onRequirementsStateChanged(requirementsWatcher!!,daRequirement)
    }

    /**
     * Requirements live in the provider, matching setRequirements, which writes them there instead
     * of to the superclass.
     */
    override fun getRequirements(): Requirements = bitmovinRequirementsProvider.requirements

    override fun onDownloadChanged(
        downloadManager: DownloadManager,
        download: Download,
        finalException: Exception?
    ) {

        // Any download change settles a pending resume, because it shows the manager is running
        // again.
        synchronized(state) {
            if (state == PendingState.RESUMED) {
                state = PendingState.NONE
                stateStore.saveState(OfflineState.RESUMABLE)
                notifyListenersResumed()
            }
        }

        // Only completed downloads are counted and stored as offline content; failed or removed
        // ones are skipped.
        if (download.state == Download.STATE_COMPLETED) {
            stateStore.recordCompletedTask()
            stateStore.saveDownload(download.toBitmovinOfflineContent())
        }
    }

    /**
     * Idle settles a pending pause: no task is running any more, so the suspension can be
     * persisted and announced.
     */
    override fun onIdle(downloadManager: DownloadManager) {
        synchronized(state) {
            if (state == PendingState.PAUSED) {
                state = PendingState.NONE
                stateStore.saveState(OfflineState.SUSPENDED)
                notifyListenersSuspended()
            }
        }
    }

    /**
     * The remaining listener callbacks are left empty; only onDownloadChanged and onIdle change
     * the pending state.
     */
    override fun onInitialized(downloadManager: DownloadManager?) {}

    override fun onRequirementsStateChanged(
        downloadManager: DownloadManager?,
        requirements: Requirements?,
        notMetRequirements: Int
    ) {}

    override fun onDownloadRemoved(downloadManager: DownloadManager?, download: Download?) {}

    override fun onDownloadsPausedChanged(downloadManager: DownloadManager?, downloadsPaused: Boolean) {}

    override fun onWaitingForRequirementsChanged(
        downloadManager: DownloadManager?,
        waitingForRequirements: Boolean
    ) {}

    /**
     * If nothing is pending, this pauses only when downloads are not already paused. A second
     * pause while one is pending is a no-op. This is
     * ignored while a resume is pending.
     */
    override fun pauseDownloads() {
        synchronized(state) {
            val nextState = when (state) {
                PendingState.NONE -> if (downloadsPaused) return else PendingState.PAUSED
                PendingState.PAUSED -> return
                PendingState.RESUMED -> return
            }
            state = nextState
            // The state is set before the superclass pauses, so an onIdle that follows already
            // sees PAUSED.
            super.pauseDownloads()
        }
    }

    override fun resumeDownloads() {
        synchronized(state) {
            val nextState = when (state) {
                // A resume is recorded as pending only when downloads are actually paused;
                // otherwise there is nothing to resume.
                PendingState.NONE -> if (downloadsPaused) PendingState.RESUMED else return
                // Cancels a pause that was not yet settled: state returns to NONE and no listener
                // is told, because onSuspended was never sent.
                PendingState.PAUSED -> PendingState.NONE
                PendingState.RESUMED -> return
            }
            state = nextState
            super.resumeDownloads()
        }
    }

    override fun setRequirements(requirements: Requirements) {
        bitmovinRequirementsProvider.applyRequirements(requirements, context)
    }

    open fun removeOfflineStateListener(offlineStateListener: OfflineStateListener): Boolean = listeners.remove(offlineStateListener)

    open fun getCompletedTaskWeight() = stateStore.completedTaskWeight

    open fun addOfflineStateListener(offlineStateListener: OfflineStateListener): Boolean = listeners.add(offlineStateListener)

    /**
     * Runs on the manager's internal thread and adds the license check, task syncing and
     * final-state recording.
     */
    class LicenseCheckingHandler(
        thread: HandlerThread,
        downloadIndex: WritableDownloadIndex,
        downloaderFactory: DownloaderFactory,
        mainHandler: Handler,
        maxParallelDownloads: Int,
        minRetryCount: Int,
        downloadsPaused: Boolean,
        private val bitmovinLicenseProvider: BitmovinLicenseProvider
    ) : InternalHandler(
        thread,
        downloadIndex,
        downloaderFactory,
        mainHandler,
        maxParallelDownloads,
        minRetryCount,
        downloadsPaused
    ) {
        // Both the license and the base conditions must hold, so an unlicensed player keeps all
        // tasks stopped.
        override fun canDownloadsRun(): Boolean = bitmovinLicenseProvider.isLicensed && super.canDownloadsRun()

        override fun handleCustomMessage(message: Message) {
            when (message.what) {
                // Handles the message posted by requestSyncTasks; every other code goes to the
                // base handler.
                MSG_SYNC_TASKS -> syncTasks()
                else -> super.handleCustomMessage(message)
            }
        }

        // Builds a new final Download rather than changing the old one, for example a DRM error
        // gives STATE_FAILED with failure reason 1001, and no exception gives STATE_COMPLETED with
        // reason 0.
        override fun onDownloadTaskStopped(download: Download, finalException: Exception?) {
            val finalStopDownload = Download(
                download.request,
                // Download task stopped so needs be marked as completed or failed
                if (finalException == null) Download.STATE_COMPLETED else Download.STATE_FAILED,
                download.startTimeMs,
                System.currentTimeMillis(), /* updateTimeMs= */
                download.contentLength,
                download.stopReason,
                when {
                    finalException == null -> 0
                    finalException?.isDrmRelatedError() == true -> FAILURE_REASON_DRM
                    else -> Download.FAILURE_REASON_UNKNOWN
                },
                download.progress
            )
            // Removed before the snapshot below is taken, so the update's download list no longer
            // contains this task.
            downloads.removeAt(getDownloadIndex(finalStopDownload.request.id))
            try {
                // Persist the final state of the download in the index
                downloadIndex.putDownload(finalStopDownload)
            } catch (e: IOException) {
                // A failed index write is only logged; the update is still sent to the main
                // thread.
                Log.appendThrowableString("Failed to update index.", e)
            }
            // The list is copied so the main thread gets a snapshot that later changes on this
            // thread cannot alter.
            val update : DownloadUpdate = DownloadUpdate(finalStopDownload,/* isRemove= */false, ArrayList(downloads),finalException)
            mainHandler.obtainMessage(MSG_DOWNLOAD_UPDATE, update).sendToTarget()
        }
    }
}
